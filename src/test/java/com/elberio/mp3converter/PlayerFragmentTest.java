/*
 * Drives PlayerFragment the way a user reaches it, by opening MainActivity with a finished
 * conversion and pressing its play button, all under Robolectric's shadow media player and
 * metadata retriever. The play helper registers a 6000 ms clip for the path and returns the
 * fragment found by its tag. The tests then read the fragment's private mediaPlayer to check the
 * title or file name shown, pause, the forward and backward steps, seek-bar dragging, and that
 * dismissing the fragment releases the player. The helpers idle the main looper after clicks so
 * posted work runs before each assertion.
 */
package com.elberio.mp3converter;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {

    /** Opens the player through MainActivity's play button on a finished conversion of path. */
    private static PlayerFragment play(String path) {
        // The shadow player only prepares data sources it has media info for; this gives the path
        // a 6000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(6000, 0));
        // The fragment's duration label comes from this metadata: 6000 ms is shown as 00:06.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // A successful ACTION_COMPLETED with an output file is what leaves MainActivity's play
        // button enabled, which the next assertion requires.
        Intent completed = new Intent("ACTION_COMPLETED").putExtra("EXTRA_IS_SUCCESS", true).putExtra("EXTRA_O_FILE", path);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, completed).setup().get();
        View play = activity.findViewById(R.id.btnPlay);
        assertTrue(play.isEnabled());
        play.performClick();
        // The fragment transaction is posted, so the looper must idle before the tag lookup can
        // find the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("PlayerFragment");
    }

    private static int icon(View view) {
        // Compares icons by the drawable resource id the ImageView's image was created from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPlaysSeeksAndReleases() throws Exception {
        String path = "/music/Song file.mp3";
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song Title");
        PlayerFragment fragment = play(path);
        View root = fragment.getView();
        // mediaPlayer is private, so reflection is the only way to check the real playback state.
        Field field = PlayerFragment.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(fragment);

        assertEquals("Song Title", text(root, R.id.txtAudioName));
        assertEquals("00:06", text(root, R.id.txtDuration));
        assertTrue(player.isPlaying());

        View playPause = root.findViewById(R.id.imgPlayPause);
        playPause.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_24dp, icon(playPause));
        // Later positions are checked relative to this paused position; the 00:04 and 00:02 labels
        // hold only because it stays under one second.
        int start = player.getCurrentPosition();

        // Each forward click moves 2000 ms and each backward click moves back 2000 ms: start+4000,
        // then start+2000.
        click(root, R.id.imgForward);
        click(root, R.id.imgForward);
        assertEquals(start + 4000, player.getCurrentPosition());
        assertEquals("00:04", text(root, R.id.txtStartTime));
        click(root, R.id.imgBackward);
        assertEquals(start + 2000, player.getCurrentPosition());
        assertEquals("00:02", text(root, R.id.txtStartTime));

        SeekBar seekBar = root.findViewById(R.id.seekbarMp3);
        // Moving the bar only updates the time label; the player seeks only when tracking stops,
        // as the position check after onStopTrackingTouch shows.
        seekBar.setProgress(5000);
        assertEquals("00:05", text(root, R.id.txtStartTime));
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, player.getCurrentPosition());

        playPause.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause_white_24dp, icon(playPause));
        // While the user is dragging, the periodic progress update must leave the bar alone: after
        // more than a second of playback it still reads 1000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        seekBar.setProgress(1000);
        Thread.sleep(1200);
        assertEquals(1000, seekBar.getProgress());

        // Dismissing the fragment must release the player, which puts the shadow in END.
        fragment.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void showsTheFileNameWithoutATitle() {
        // With no title metadata registered, the last path segment is shown instead.
        View root = play("/music/Untitled.mp3").getView();
        assertEquals("Untitled.mp3", text(root, R.id.txtAudioName));
    }
}
