/*
 * Stand-in for Google Play services ads, which no registry here serves: only the members that
 * BaseActivity calls. Nothing is fetched; a banner shows a plain placeholder and an interstitial
 * reports itself shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int height;

    /**
     * Width is dropped in this stub, unlike the SDK's AdSize, which keeps it for getWidth.
     */
    public AdSize(int width, int height) {
        this.height = height;
    }

    /** An anchored banner as wide as asked, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }

    public int getHeight() {
        return height;
    }
}
