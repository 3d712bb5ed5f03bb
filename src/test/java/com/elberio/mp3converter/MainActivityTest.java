/*
 * Runs MainActivity through its main flows under Robolectric: the default screen, choosing a video
 * from VideoChooser or the system picker backed by VideoStore, a real conversion through
 * ConverterService and ffmpeg, and resuming a running conversion through a fake binder. reset
 * clears static state and grants storage, so choosing goes straight to the chooser without a
 * permission request, and start builds the activity from an intent and idles the main looper.
 */
package com.elberio.mp3converter;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.elberio.AppState;
import com.elberio.MediaFiles;
import com.elberio.VideoStore;
import com.elberio.model.MetaInfo;
import com.elberio.utils.ConverterCallbacks;
import com.elberio.utils.ConverterInterface;
import com.elberio.utils.ConverterService;
import com.mpatric.mp3agic.Mp3File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.List;

import app.media.MediaUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        AppState.reset();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent choose(MainActivity activity) {
        activity.findViewById(R.id.btnChoose).performClick();
        // The chooser is started for a result, so the test reads it there and later answers it
        // with receiveResult.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void startsAndShowsItsScreen() {
        MainActivity activity = start(null);
        assertEquals("MP3 Converter", activity.getSupportActionBar().getTitle());
        assertEquals("No video chosen", text(activity, R.id.txtVideo));
        // Default bitrate item, and Convert stays disabled until a video is chosen.
        assertEquals("CBR 192 kbps", ((Spinner) activity.findViewById(R.id.spinnerBitrate)).getSelectedItem());
        assertFalse(activity.findViewById(R.id.btnConvert).isEnabled());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosesFromTheVideoListOrTheSystemPicker() {
        MainActivity activity = start(null);
        Intent list = choose(activity);
        assertEquals(VideoChooser.class.getName(), list.getComponent().getClassName());
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_PATH", "/videos/My Clip.mp4").putExtra("EXTRA_DURATION", 6000L));
        // The chosen path's file name is shown and, without its extension, becomes the title;
        // Convert is then enabled.
        assertEquals("My Clip.mp4", text(activity, R.id.txtVideo));
        assertEquals("My Clip", text(activity, R.id.inputTitle));
        assertTrue(activity.findViewById(R.id.btnConvert).isEnabled());

        VideoStore.register().add(5, "/videos/Picked.mp4", 1000, 2000, "A", "B");
        app.getSharedPreferences("mp3converter_pref", 0).edit().putInt("chooser", 2).commit();
        Intent picker = choose(activity);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("video/*", picker.getType());
        // The returned Uri ends in 5, so VideoStore's id branch answers the row added above and
        // the screen shows its file name.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "5")));
        assertEquals("Picked.mp4", text(activity, R.id.txtVideo));
    }

    @Test
    public void convertsTheChosenVideoIntoATaggedMp3() throws Exception {
        // A real three-second video; the colon in its name shows up as an underscore in the output
        // file name but stays in the tag title.
        File video = MediaFiles.video(new File(tmp.getRoot(), "Live: Set.mkv"), 3);
        // The service is created but not started; registering its binder makes the activity's
        // bindService reach it.
        ServiceController<ConverterService> service = Robolectric.buildService(ConverterService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConverterService.class),
                service.get().onBind(new Intent()));

        MainActivity activity = start(null);
        shadowOf(activity).receiveResult(choose(activity), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_PATH", video.getPath()).putExtra("EXTRA_DURATION", 6000L));
        ((TextView) activity.findViewById(R.id.inputArtist)).setText("Band");
        activity.findViewById(R.id.chkCoverFromVideo).performClick();
        ((Spinner) activity.findViewById(R.id.spinnerBitrate)).setSelection(7);
        activity.findViewById(R.id.btnConvert).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(app).getNextStartedService();
        File output = new File(MediaUtils.getOutputDir(app), "Live_ Set.mp3");
        assertEquals("ACTION_START", intent.getAction());
        assertEquals(video.getPath(), intent.getStringExtra("EXTRA_I_PATH"));
        // The 6000 ms duration passes through unchanged although the video lasts three seconds.
        assertEquals(6000L, intent.getLongExtra("EXTRA_I_DURATION", 0));
        assertEquals(output.getPath(), intent.getStringExtra("EXTRA_O_FILE"));
        // Spinner position 7 is sent as 128k CBR and is kept, as getBitRate returns 7 below.
        assertEquals("128k", intent.getStringExtra("EXTRA_BITRATE"));
        assertEquals("CBR", intent.getStringExtra("EXTRA_TYPE"));
        assertEquals(7, MediaUtils.getBitRate(activity));
        MetaInfo metaInfo = intent.getParcelableExtra("EXTRA_META");
        assertEquals("Live: Set", metaInfo.getTitle());
        // With cover from video checked, the image path is the video itself and isVideo is set.
        assertEquals(video.getPath(), metaInfo.getImagePath());
        assertTrue(metaInfo.isVideo());

        // Robolectric only records startService, so the test delivers the recorded intent to the
        // service by hand.
        service.withIntent(intent).startCommand(0, 1);
        String done = String.format(activity.getString(R.string.success_convertion), output.getPath());
        // Polls up to 600 times at 50 ms, about thirty seconds, idling so the service's updates
        // reach the status text.
        for (int i = 0; i < 600 && !text(activity, R.id.txtStatus).equals(done); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, text(activity, R.id.txtStatus));
        assertTrue(activity.findViewById(R.id.btnPlay).isEnabled());
        // mp3agic reads the written ID3v2 tag to confirm the title and the artist typed above.
        Mp3File mp3 = new Mp3File(output);
        assertEquals("Live: Set", mp3.getId3v2Tag().getTitle());
        assertEquals("Band", mp3.getId3v2Tag().getArtist());
    }

    @Test
    public void resumeBindsAgainAndCompletedShowsTheResult() throws Exception {
        final ConverterCallbacks[] callback = new ConverterCallbacks[1];
        // The fake binder reports a running conversion and captures the callback, so the test can
        // send progress and results itself.
        IBinder running = new ConverterInterface.RemoteConverterStub() {
            public int getPid() {
                return 1;
            }

            public void setCallback(ConverterCallbacks listener) {
                callback[0] = listener;
            }

            public boolean isConverterRunning() {
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConverterService.class), running);

        MetaInfo metaInfo = new MetaInfo();
        metaInfo.setArtist("Band");
        metaInfo.setVideo(true);
        // ACTION_RESUME rebuilds the screen from the extras: Stop enabled, Convert disabled, the
        // video's file name, the artist, and cover-from-video checked from isVideo.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent("ACTION_RESUME")
                .putExtra("EXTRA_O_FILE", "/out/a.mp3").putExtra("EXTRA_I_PATH", "/v/A.mp4").putExtra("EXTRA_META", metaInfo)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.btnStop).isEnabled());
        assertFalse(activity.findViewById(R.id.btnConvert).isEnabled());
        assertEquals("A.mp4", text(activity, R.id.txtVideo));
        assertEquals("Band", text(activity, R.id.inputArtist));
        assertTrue(((CheckBox) activity.findViewById(R.id.chkCoverFromVideo)).isChecked());
        // Progress 40 shows as a status ending in (40%).
        callback[0].onProgressUpdate(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(activity, R.id.txtStatus).endsWith("(40%)"));

        // Stop sends ACTION_STOP to the service and makes Convert available again.
        activity.findViewById(R.id.btnStop).performClick();
        List<Intent> services = shadowOf(app).getAllStartedServices();
        assertEquals("ACTION_STOP", services.get(services.size() - 1).getAction());
        assertTrue(activity.findViewById(R.id.btnConvert).isEnabled());

        // A finish with 0 is shown as the conversion error and leaves Play disabled.
        callback[0].onConversionFinished(0, "/out/a.mp3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_convertion), text(activity, R.id.txtStatus));
        assertFalse(activity.findViewById(R.id.btnPlay).isEnabled());

        Intent completed = new Intent("ACTION_COMPLETED").putExtra("EXTRA_IS_SUCCESS", true)
                .putExtra("EXTRA_O_FILE", "/out/b.mp3").putExtra("EXTRA_I_PATH", "/v/B.mp4");
        // A successful ACTION_COMPLETED through onNewIntent shows its own output path and replaces
        // the shown video name.
        controller.newIntent(completed);
        assertEquals(String.format(activity.getString(R.string.success_convertion), "/out/b.mp3"), text(activity, R.id.txtStatus));
        assertTrue(activity.findViewById(R.id.btnPlay).isEnabled());
        assertEquals("B.mp4", text(activity, R.id.txtVideo));
    }
}
