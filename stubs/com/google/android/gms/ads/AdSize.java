// Stand-in for AdMob's AdSize (Google Mobile Ads SDK): a banner's size in dp.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
