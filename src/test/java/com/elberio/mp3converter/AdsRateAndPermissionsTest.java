/*
 * Drives MainActivity under Robolectric to check ad display against the purchase flag, the rating
 * dialog shown on back, and the storage permission request before choosing a video. reset clears
 * BaseActivity's static ad state before every test, start builds the activity and runs posted
 * main-looper work, and interstitial reads the static interstitialAd field so a test can see when
 * it is replaced.
 */
package com.elberio.mp3converter;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elberio.AppState;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import billing.ProUpgradeManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsRateAndPermissionsTest {

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        AppState.reset();
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work the activity posted to the main looper during setup, so its state is
        // settled before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Object interstitial() throws Exception {
        Field field = BaseActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void unpaidShowsBannerAndEveryThirdInterstitial() throws Exception {
        MainActivity activity = start();
        ViewGroup container = activity.findViewById(R.id.adViewContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);

        StringBuilder shown = new StringBuilder();
        // A new object in interstitialAd after a call marks one shown and another loaded; over
        // seven calls this happens on calls 1, 4 and 7, so every third call shows one, starting
        // with the first.
        for (int call = 1; call <= 7; call++) {
            Object before = interstitial();
            // A loaded interstitial must be present before every call, including right after one
            // was shown.
            assertNotNull(before);
            activity.showInterstitialAd();
            shown.append(interstitial() != before ? call : "");
        }
        assertEquals("147", shown.toString());
    }

    @Test
    public void purchasedHidesAdsAndLoadsNone() throws Exception {
        // The flag is set before start because the activity decides on ads during setup.
        ProUpgradeManager.setPurchasedForTest(true);
        MainActivity activity = start();
        ViewGroup container = activity.findViewById(R.id.adViewContainer);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertNull(interstitial());
    }

    private static AlertDialog back(MainActivity activity) {
        activity.onBackPressed();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksForARatingUntilToldNotTo() {
        MainActivity activity = start();
        AlertDialog dialog = back(activity);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.rating_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.app_name), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());

        // Positive opens the store listing for the app's package and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent listing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.elberio.mp3converter"), listing.getData());
        assertTrue(activity.isFinishing());

        MainActivity second = start();
        AlertDialog noThanks = back(second);
        ((CheckBox) noThanks.findViewById(R.id.checkbox)).setChecked(true);
        // Checking the box alone has already stored Rate true in the default preferences, before
        // any button is pressed.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("Rate", false));
        noThanks.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());

        // With Rate stored, back shows no new dialog, so the latest is still the second one, and
        // the activity finishes at once.
        MainActivity third = start();
        third.onBackPressed();
        assertSame(noThanks, ShadowDialog.getLatestDialog());
        assertTrue(third.isFinishing());
    }

    @Test
    public void choosingAsksForStorageAndCarriesOnOnlyWhenGranted() {
        MainActivity activity = start();
        activity.findViewById(R.id.btnChoose).performClick();
        // Robolectric records a permission request as a started activity with this action, and the
        // toast explains why storage is needed.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(app.getString(R.string.required_storage_permission_video), ShadowToast.getTextOfLatestToast());
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;

        // A denial (-1) and an empty result both leave nothing started; only a grant (0) opens
        // VideoChooser.
        activity.onRequestPermissionsResult(code, new String[]{STORAGE}, new int[]{-1});
        activity.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(code, new String[]{STORAGE}, new int[]{0});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoChooser.class.getName(), chooser.getComponent().getClassName());
    }
}
