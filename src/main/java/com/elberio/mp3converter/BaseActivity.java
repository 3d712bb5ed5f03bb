/*
 * Base activity that adds ads, a pro-upgrade check and permission handling to its subclasses. A
 * subclass calls setContentViewWithAds, which creates a ProUpgradeManager whose listener either
 * hides the ad container or loads a banner and, if the subclass opts in, an interstitial.
 * Interstitial state and the show counter are static, so they are shared by every activity built
 * on this class. Permission requests go through ensurePermission and come back through
 * onRequestPermissionsResult to the subclass's onPermissionGranted. The lifecycle callbacks pause,
 * resume and destroy the banner and release the manager.
 */
package com.elberio.mp3converter;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import billing.ProUpgradeManager;
import app.media.PermissionHelper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so an interstitial loaded by one activity can be shown from another, and adLoading
     * prevents a second load from starting anywhere while one is in flight.
     */
    private static InterstitialAd interstitialAd = null;
    private static boolean adLoading = false;
    private AdView bannerAdView = null;
    private ProUpgradeManager adManager = null;
    /**
     * Counts every call to showInterstitialAd across all activities, including calls where no ad
     * was shown.
     */
    private static int interstitialCounter = 0;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns true when the permission is already held. Otherwise it starts a request and returns
     * false, and the answer arrives later through onRequestPermissionsResult using the same code.
     */
    protected boolean ensurePermission(String permission, int code, String descriptiveText) {
        if (!PermissionHelper.hasPermission(this, permission)) {
            PermissionHelper.requestPermission(this, permission, code, descriptiveText);
            return false;
        } else {
            return true;
        }
    }

    public void showInterstitialAd() {
        // Shows an ad only when the counter is a multiple of 3, that is on the 1st, 4th and 7th
        // calls. The counter still advances when no ad is ready, so a skipped call uses up its
        // slot.
        if (interstitialCounter%3==0 && adManager != null && !adManager.isPurchased() && interstitialAd != null) {
            interstitialAd.show(this);
        }

        interstitialCounter++;
    }

    protected void loadBannerAd(boolean mediumRectangle) {
        // Expects the current layout to contain adViewContainer; the container is made visible
        // only once a banner has actually loaded.
        final FrameLayout adContainerView = findViewById(R.id.adViewContainer);
        bannerAdView = new AdView(this);
        AdSize adSize = mediumRectangle?AdSize.MEDIUM_RECTANGLE:createAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainerView.setVisibility(View.VISIBLE);
            }
        });
        adContainerView.addView(bannerAdView);

    }

    public void loadInterstitialAd() {
        // Does nothing until setContentViewWithAds has created adManager, when the upgrade is
        // purchased, or while a load is already running.
        if(adManager != null && !adManager.isPurchased() && !adLoading) {
            adLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    super.onAdLoaded(ad);
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Drops the shown ad and clears the loading flag so that the next load
                            // may start; a new load begins here only if the subclass opts in
                            // through shouldReloadInterstitial.
                            interstitialAd = null;
                            adLoading = false;
                            if(shouldReloadInterstitial()) {
                                loadInterstitialAd();
                            }
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Resets the shared state on failure so that a later call to
                    // loadInterstitialAd can try again.
                    interstitialAd = null;
                    adLoading = false;
                }
            });
        }
    }

    protected abstract void onPermissionGranted(int code);

    /**
     * Subclasses return true to preload an interstitial when no upgrade is found and to load a new
     * one after each ad is shown.
     */
    protected boolean shouldReloadInterstitial() {
        return false;
    }

    /**
     * Use this instead of setContentView; until it runs, adManager is null, so showInterstitialAd
     * and loadInterstitialAd do nothing.
     */
    public void setContentViewWithAds(int layout, boolean mediumRectangleBanner) {
        super.setContentView(layout);

        adManager = new ProUpgradeManager(this, new ProUpgradeManager.ProUpgradeListener() {
            @Override
            public void onPurchased() {
                View adView = findViewById(R.id.adViewContainer);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNotPurchased() {
                loadBannerAd(mediumRectangleBanner);

                if(shouldReloadInterstitial()) {
                    loadInterstitialAd();
                }
            }
        });

        adManager.refresh();
    }


    protected void enableHomeUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner and releases the upgrade manager before calling super.onDestroy.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (adManager != null) {
            adManager.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Calls onPermissionGranted only when the request is granted; a denied request leads to no
        // callback.
        if (PermissionHelper.isGranted(grantResults)) {
            onPermissionGranted(requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    protected void setupRecyclerView(RecyclerView recyclerView) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // RecyclerView的长度不会被先前设定的item改变（即item数量相同)
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    protected void showPlayerFragment(String url) {
        // Removes any existing fragment tagged "PlayerFragment" and adds the new one in a single
        // transaction placed on the back stack, so Back removes the new player again.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PlayerFragment playerFragment = (PlayerFragment)getSupportFragmentManager()
                .findFragmentByTag("PlayerFragment");
        if (playerFragment != null) {
            ft.remove(playerFragment);
        }
        // show() adds the new dialog in the same transaction as the removal and commits it.
        ft.addToBackStack(null);
        playerFragment = PlayerFragment.newInstance(url);
        playerFragment.show(ft, "PlayerFragment");
    }
}
