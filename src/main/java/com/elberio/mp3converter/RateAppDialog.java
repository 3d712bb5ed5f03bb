/*
 * Builds and shows a rating prompt whose checkbox state is written at once to the default shared
 * preferences under "Rate". Either button closes the prompt and finishes the host activity, and
 * the positive button opens the app's store listing first.
 */
package com.elberio.mp3converter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import app.media.MediaUtils;

public class RateAppDialog {

    private Activity activity;

    public RateAppDialog(Activity activity) {
        this.activity = activity;
    }

    public Dialog showRateDialog() {

        View checkBoxView = View.inflate(activity, R.layout.checkbox, null);
        CheckBox checkBox = checkBoxView.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is written on every toggle, with a synchronous commit, so it is stored
                // even if the dialog is later dismissed without pressing a button.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putBoolean("Rate", isChecked);
                editor.commit();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.rating_message));
        builder.setTitle(activity.getString(R.string.app_name));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setView(checkBoxView);
        // Back or an outside touch closes only the dialog: the activity is finished only from the
        // two button handlers.
        builder.setCancelable(true);

        builder.setPositiveButton(activity.getString(R.string.rate_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // The listing is opened before finish so the store screen is started while the
                // activity is still alive.
                MediaUtils.openAppListing(activity);
                activity.finish();
            }
        });

        builder.setNegativeButton(activity.getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                activity.finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The dialog is already showing; it is returned so the caller can dismiss it or keep a
        // reference.
        return alertDialog;
    }

}
