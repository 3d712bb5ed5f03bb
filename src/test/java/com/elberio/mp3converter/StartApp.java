/*
 * Builds MainActivity, idles its looper so posted work is shown, and prints the action bar title
 * followed by a depth-first walk of the content view that writes one line for each visible widget.
 */
package com.elberio.mp3converter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches MainActivity under Robolectric, which stands in for
 * Android, and prints what its screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The order of checks matters: Button and EditText extend TextView, so they must be tested
        // before it, and a Spinner is a ViewGroup that is printed as its selection instead of
        // being walked.
        if (view instanceof Spinner) {
            System.out.println("[spinner] " + ((Spinner) view).getSelectedItem());
        } else if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof EditText) {
            EditText input = (EditText) view;
            // Inputs print as hint, then text, so an empty field still shows what it is for.
            System.out.println(input.getHint() + ": " + input.getText());
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
