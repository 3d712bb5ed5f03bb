/*
 * Puts back, by reflection and one setter, the static state kept by MediaUtils, BaseActivity's
 * interstitial fields and ProUpgradeManager, so each test starts unpaid with nothing cached; tests
 * call reset from @Before, before building any activity.
 */
package com.elberio;

import com.elberio.mp3converter.BaseActivity;

import app.media.MediaUtils;
import billing.ProUpgradeManager;

import java.lang.reflect.Field;

/**
 * Clears the state that the app keeps in static fields for the whole process, which outlives one
 * test's application under Robolectric.
 */
public final class AppState {

    private AppState() {
    }

    public static void reset() throws ReflectiveOperationException {
        set(MediaUtils.class, "prefs", null);
        set(BaseActivity.class, "interstitialAd", null);
        set(BaseActivity.class, "adLoading", false);
        set(BaseActivity.class, "interstitialCounter", 0);
        ProUpgradeManager.setPurchasedForTest(false);
    }

    /**
     * getDeclaredField sees only fields declared on type itself, and the null receiver works
     * because each field is static.
     */
    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
