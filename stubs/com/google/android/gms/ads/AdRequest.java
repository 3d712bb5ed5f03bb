/*
 * Stand-in for Google Play services ads, which no registry here serves: only the members that
 * BaseActivity calls. Nothing is fetched; a banner shows a plain placeholder and an interstitial
 * reports itself shown.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
