// Stand-in for the ad service's banner sizes: the ad SDK is not served here.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width, height; // in dp

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
