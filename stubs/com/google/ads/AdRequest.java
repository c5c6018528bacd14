// Stand-in for the banner ad SDK's AdRequest: one request for an ad, and why one can fail.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NETWORK_ERROR, NO_FILL
	}
}
