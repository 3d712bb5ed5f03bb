/*
 * Checks SettingActivity's preferences under Robolectric, rebuilding the activity from reset
 * AppState before every test. Clicks go straight to each preference's click listener, and the
 * intent the activity started is then read from its shadow. The folder test follows the path
 * preference into FolderChooser, walks its list, and feeds the chooser's result back to the
 * settings screen, where the folder is stored relative to the downloads directory. The other tests
 * cover the chooser value saved as an int, the upgrade entry turning off once purchased, and the
 * rate, share and more-apps intents, including the fallback to a web address.
 */
package com.elberio.mp3converter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.elberio.AppState;
import com.elberio.mp3converter.folderchooser.FolderChooser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.media.MediaUtils;
import billing.ProUpgradeManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingActivity settings;

    @Before
    public void open() throws Exception {
        // Resets the shared state before the activity is built, so a purchase flag set by one test
        // does not reach the next.
        AppState.reset();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Skips the view layer and calls the listener directly, then returns the next activity the
     * settings screen started, or null if there was none.
     */
    private Intent click(String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Finds a row by its label and clicks it with that position as both position and id; an absent
     * label fails the test instead of passing silently.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void chosenFolderIsStoredRelativeToDownloads() {
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Preference path = settings.findPreference("path");
        // The default target is the MP3Converter folder under downloads, which is also what the
        // folder chooser opens first.
        assertEquals(MediaUtils.downloadDir + "/MP3Converter", path.getSummary());
        // Creates Music/Out and the current output folder on disk so the chooser has real
        // directories to list.
        new File(MediaUtils.downloadDir, "Music/Out").mkdirs();
        MediaUtils.ensureDirectory(MediaUtils.getOutputDir(settings));

        Intent request = click("path");
        assertEquals(FolderChooser.class.getName(), request.getComponent().getClassName());
        FolderChooser chooser = Robolectric.buildActivity(FolderChooser.class, request).setup().get();
        assertEquals(settings.getString(R.string.activity_choose_output_folder), chooser.getTitle());
        // The chooser's root layout has its confirm button as child 0, clicked further down, and
        // the folder list as child 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        ListView folders = (ListView) layout.getChildAt(1);
        // Going up one level from MP3Converter reaches downloads, and no ".." row is listed there,
        // so the user cannot leave it.
        tap(folders, "..");
        assertNotEquals("..", folders.getItemAtPosition(0));
        tap(folders, "Music");
        tap(folders, "Out");
        layout.getChildAt(0).performClick();
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        String chosen = MediaUtils.downloadDir + "/Music/Out";
        assertEquals(chosen, result.getStringExtra("Path"));

        // A cancelled result must leave the stored folder at its default.
        shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("MP3Converter", MediaUtils.getTargetFolderName(settings));

        // With an OK result, the summary shows the absolute path but only "Music/Out", the part
        // under downloads, is stored; getOutputDir rebuilds the full path from it.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(chosen, path.getSummary());
        assertEquals("Music/Out", MediaUtils.getTargetFolderName(settings));
        assertEquals(new File(chosen), MediaUtils.getOutputDir(settings));
        assertEquals(settings.getString(R.string.msg_update_targetdir), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooserValueIsStoredAsAnInt() {
        Preference chooser = settings.findPreference("chooser");
        assertEquals(settings.getString(R.string.summary_video_list_layout1), chooser.getSummary());
        // The list preference passes its new value as the string "2"; the listener accepts it and
        // stores int 2, and the default of 1 is used only if the key is missing.
        assertTrue(chooser.getOnPreferenceChangeListener().onPreferenceChange(chooser, "2"));
        assertEquals(2, settings.getSharedPreferences("mp3converter_pref", 0).getInt("chooser", 1));
        assertEquals(settings.getString(R.string.summary_video_list_layout2), chooser.getSummary());
    }

    @Test
    public void upgradeStaysOfferedUntilPurchased() {
        Preference upgrade = settings.findPreference("upgradePro");
        // Before a purchase, clicking the entry leaves it enabled.
        click("upgradePro");
        assertTrue(upgrade.isEnabled());

        // The flag is checked in a new activity, which shows the entry disabled and renamed as the
        // pro version.
        ProUpgradeManager.setPurchasedForTest(true);
        SettingActivity pro = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Preference proUpgrade = pro.findPreference("upgradePro");
        assertFalse(proUpgrade.isEnabled());
        assertEquals(pro.getString(R.string.title_pro_version), proUpgrade.getTitle());
    }

    @Test
    public void rateShareAndMoreAppsSendTheirIntents() {
        assertEquals(Uri.parse("market://details?id=com.elberio.mp3converter"), click("rate").getData());

        // Sharing wraps an ACTION_SEND intent in a system chooser, and its text ends with the
        // store link.
        Intent share = click("share");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                " https://play.google.com/store/apps/details?id=com.elberio.mp3converter"));

        assertEquals(Uri.parse("market://search?q=pub:Elberio"), click("moreapps").getData());

        // checkActivities(true) makes starting an activity fail unless one resolves the intent.
        // Only the browser for the web address is registered, so the market link fails and
        // more-apps falls back to the web URI.
        Uri web = Uri.parse("http://play.google.com/store/search?q=pub:Elberio");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        assertEquals(web, click("moreapps").getData());
    }
}
