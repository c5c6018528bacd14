// Stand-in for the banner ad SDK's AdSize: the banner's size.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
