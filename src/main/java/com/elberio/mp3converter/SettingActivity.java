/*
 * Settings screen built from a preference XML, with click handlers for the upgrade, folder, rate,
 * share and more-apps entries and a change handler for the list-layout choice. The layout choice
 * and output folder are read from and written to a private file "mp3converter_pref". Picking a
 * folder launches FolderChooser, and onActivityResult stores the result relative to
 * MediaUtils.downloadDir, the same form onCreate reads back for the summary. Pro status arrives
 * through ProUpgradeManager's listener, which sets the upgrade entry, and the manager is released
 * in onDestroy.
 */
package com.elberio.mp3converter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MenuItem;

import billing.ProUpgradeManager;
import com.elberio.mp3converter.folderchooser.FolderChooser;
import com.elberio.utils.AppCompatPreferenceActivity;
import app.media.MediaUtils;

import java.io.File;

public class SettingActivity extends AppCompatPreferenceActivity implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {

    /**
     * Matched in onActivityResult so only results from FolderChooser are handled there.
     */
    private final int folderRequestCode = 1;

    private SharedPreferences preferences;
    private ListPreference chooserPreference;
    private Preference upgradePreference, pathPreference;

    private ProUpgradeManager proUpgradeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.title_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addPreferencesFromResource(R.xml.pref);

        upgradePreference = findPreference("upgradePro");
        upgradePreference.setOnPreferenceClickListener(this);

        pathPreference = findPreference("path");
        pathPreference.setOnPreferenceClickListener(this);

        findPreference("rate").setOnPreferenceClickListener(this);
        findPreference("share").setOnPreferenceClickListener(this);
        findPreference("moreapps").setOnPreferenceClickListener(this);

        chooserPreference = (ListPreference) findPreference("chooser");
        chooserPreference.setOnPreferenceChangeListener(this);

        preferences = getSharedPreferences("mp3converter_pref", MODE_PRIVATE);
        // Defaults to 1 when nothing is stored; updateChooserSummary shows the first layout text
        // for 1 and the second for any other value.
        int selectedVideoListType = preferences.getInt("chooser", 1);
        updateChooserSummary(selectedVideoListType);

        // The stored value is relative to downloadDir, so the summary prefixes it; with the
        // default it reads downloadDir, a separator, then "MP3Converter".
        String targetPath = preferences.getString("target_path_v1", "MP3Converter");
        pathPreference.setSummary(MediaUtils.downloadDir + File.separator + targetPath);

        //checking for upgrade
        proUpgradeManager = new ProUpgradeManager(this, new ProUpgradeManager.ProUpgradeListener() {
            @Override
            public void onPurchased() {
                // Disabling the entry stops onPreferenceClick from being reached for it, so
                // purchasePro is not offered again.
                upgradePreference.setEnabled(false);
                upgradePreference.setTitle(R.string.title_pro_version);
                upgradePreference.setSummary(R.string.summary_pro_version);
            }

            @Override
            public void onNotPurchased() {
                upgradePreference.setEnabled(true);
            }
        });

        proUpgradeManager.refresh();

    }


    private void updateChooserSummary(int selectedVideoListType) {
        chooserPreference.setSummary(selectedVideoListType == 1 ? R.string.summary_video_list_layout1 : R.string.summary_video_list_layout2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any exception in the body is caught and dropped; for example, a missing "Path" extra
        // makes replace throw, so nothing is stored and no toast appears.
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == folderRequestCode && resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }

                String outputPath = data.getStringExtra("Path");
                // The summary shows the full chosen path, while the value stored below is made
                // relative.
                pathPreference.setSummary(outputPath);

                // Example: with downloadDir D and a chosen path D/MP3Converter/Rock, replace gives
                // "/MP3Converter/Rock" and the slash check gives "MP3Converter/Rock", the form
                // onCreate expects. replace removes every occurrence of D, not only a leading one.
                outputPath = outputPath.replace(MediaUtils.downloadDir, "");
                // remove if output path starts with '/'
                if (outputPath.startsWith(File.separator)) {
                    outputPath = outputPath.substring(1);
                }

                preferences.edit().putString("target_path_v1", outputPath).apply();
                MediaUtils.showToast(this, getResources().getString(R.string.msg_update_targetdir));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Released when the activity is destroyed; the null check covers an activity destroyed
        // before onCreate assigned the manager.
        if (proUpgradeManager != null) {
            proUpgradeManager.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the "chooser" entry is handled; returning true lets the ListPreference keep its new
        // value, and false rejects changes to any other key.
        if (preference.getKey().equals("chooser")) {
            // The list entry value arrives as a string, e.g. "2" becomes 2, shows the second
            // layout summary and is saved; a non-numeric value throws NumberFormatException.
            int selectedVideoListType = Integer.parseInt(newValue.toString());
            updateChooserSummary(selectedVideoListType);
            preferences.edit().putInt("chooser", selectedVideoListType).apply();
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Dispatch by key; every key not named here, which among those registered in onCreate is
        // only "rate", falls to the final branch that opens the store listing.
        if (preference.getKey().equals("upgradePro")) {
            if (proUpgradeManager != null) {
                proUpgradeManager.purchasePro();
            }
        } else if (preference.getKey().equals("path")) {

            Intent intent = new Intent(SettingActivity.this, FolderChooser.class);
            intent.putExtra("EXTRA_TITLE", getString(R.string.activity_choose_output_folder));
            startActivityForResult(intent, folderRequestCode);

        } else if (preference.getKey().equals("share")) {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.msg_share_app) +
                        " https://play.google.com/store/apps/details?id=" + getPackageName());
                // Shows the system chooser; if no activity can take the intent,
                // ActivityNotFoundException is caught and a toast is shown instead.
                startActivity(Intent.createChooser(i, getResources().getString(R.string.title_share_with)));
            } catch (ActivityNotFoundException e) {
                MediaUtils.showToast(this, getString(R.string.msg_no_share_app));
            }

        } else if (preference.getKey().equals("moreapps")) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String uriPrefix = "market://search?q=pub:";
            String publisherName = getString(R.string.publisher_name);
            try {
                // Tries the market: scheme first; when no app handles it, the same intent is
                // retried with the web search address.
                intent.setData(Uri.parse(uriPrefix + publisherName));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + publisherName));
                startActivity(intent);
            }

        } else {
            MediaUtils.openAppListing(this);
        }
        // Every click is reported as handled, whichever branch ran.
        return true;
    }

}
