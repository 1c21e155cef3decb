// Stand-in for Google Mobile Ads (not served here): an ad SDK that never fills.
package com.google.android.gms.ads;

/**
 * Width and height in dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
