package com.elberio.mp3converter;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndShowsItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("MP3 Converter", activity.getSupportActionBar().getTitle());
        assertEquals("No video chosen", ((TextView) activity.findViewById(R.id.txtVideo)).getText().toString());
        assertEquals("CBR 192 kbps", ((Spinner) activity.findViewById(R.id.spinnerBitrate)).getSelectedItem());
        assertFalse(activity.findViewById(R.id.btnConvert).isEnabled());
    }
}
