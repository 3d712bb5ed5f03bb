/*
 * Checks the lyrics search dialog against a LyricsServer reading two lyrics files from a temporary
 * folder, each named artist, dash, title. open copies title and artist into MainActivity's inputs
 * and opens the fragment, whose own fields start from them; waitFor polls while idling the main
 * looper so results from the background search reach the UI.
 */
package com.elberio.mp3converter;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import lyrics.LyricsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LyricsSearchFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LyricsServer server;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        Files.write(new File(tmp.getRoot(), "Ann Lee - Sunny Day.txt").toPath(), "Sunny lyrics".getBytes());
        // The '&' in this title checks that a search finds a title holding that character.
        Files.write(new File(tmp.getRoot(), "Bob - Rain & Snow.txt").toPath(), "Rain lyrics".getBytes());
        server = new LyricsServer(tmp.getRoot());
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Stopping the server after every test lets the next @Before start a fresh one.
        server.stop();
    }

    private LyricsSearchFragment open(String title, String artist) {
        ((TextView) activity.findViewById(R.id.inputTitle)).setText(title);
        ((TextView) activity.findViewById(R.id.inputArtist)).setText(artist);
        activity.findViewById(R.id.btnLyrics).performClick();
        // Idling commits the fragment transaction, so the tag lookup below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        return (LyricsSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("LyricsSearchFragment");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds; each round idles the main looper so work
        // posted from other threads runs, and the final assert fails if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void foundLyricsGoIntoTheLyricsInputAndCloseTheDialog() throws Exception {
        TextView lyrics = activity.findViewById(R.id.inputLyrics);
        View view = open("Rain & Snow", "Bob").getView();
        assertEquals("Rain & Snow", ((EditText) view.findViewById(R.id.editTitle)).getText().toString());
        assertEquals("Bob", ((EditText) view.findViewById(R.id.editArtist)).getText().toString());

        view.findViewById(R.id.btnSearch).performClick();
        // Bob with Rain & Snow matches the file "Bob - Rain & Snow.txt", and success also removes
        // the fragment.
        waitFor(() -> lyrics.getText().toString().equals("Rain lyrics"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LyricsSearchFragment"));
    }

    @Test
    public void missingSongShowsTheSearchError() throws Exception {
        LyricsSearchFragment fragment = open("Unknown", "Nobody");
        fragment.getView().findViewById(R.id.btnSearch).performClick();
        String error = activity.getString(R.string.message_error_lyrics_search);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A failed search leaves the lyrics input empty and dismisses the progress dialog.
        assertEquals("", ((TextView) activity.findViewById(R.id.inputLyrics)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bothFieldsAreRequiredAndCancelCloses() {
        String required = activity.getString(R.string.message_required_search_lyrics);
        // A title of spaces counts as empty, as does an empty artist; neither starts a search or
        // shows a ProgressDialog.
        String[][] inputs = {{"  ", "Ann Lee"}, {"Sunny Day", ""}};
        for (String[] input : inputs) {
            LyricsSearchFragment fragment = open(input[0], input[1]);
            fragment.getView().findViewById(R.id.btnSearch).performClick();
            assertEquals(required, ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

            // Cancel must remove the fragment each round, since the next open reuses the same
            // activity and looks it up by tag again.
            fragment.getView().findViewById(R.id.btnCancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("LyricsSearchFragment"));
        }
    }
}
