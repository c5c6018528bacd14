// Stand-in for the banner ad SDK's Ad (no registry serves the old SDK): what a listener is handed.
package com.google.ads;

public interface Ad {
}
