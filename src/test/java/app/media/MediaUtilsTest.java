package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.elberio.AppState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void freshPrefs() throws Exception {
        AppState.reset();
    }

    @Test
    public void formatsSizesAndDurations() {
        assertEquals("1024 KB", MediaUtils.formatFileSize(1024 * 1024));
        assertEquals("4 MB", MediaUtils.formatFileSize(5_000_000));
        assertEquals("3 GB", MediaUtils.formatFileSize(3L * 1024 * 1024 * 1024 + 5_000_000));

        assertEquals("00:00", MediaUtils.formatDuration(999));
        assertEquals("01:02", MediaUtils.formatDuration(62_000));
        assertEquals("1:02:03", MediaUtils.formatDuration(3_723_000));
    }

    @Test
    public void parsesTimesAndProgressLines() {
        assertEquals(3723, MediaUtils.parseTimeToSeconds(" 01:02:03 "));
        assertEquals(0, MediaUtils.parseTimeToSeconds("02:03"));
        assertEquals(0, MediaUtils.parseTimeToSeconds("aa:02:03"));

        assertEquals("00:00:05", MediaUtils.substringBetween("size=1kB time=00:00:05.12 bitrate", " time=", "."));
        assertEquals("", MediaUtils.substringBetween(" time=00:00:05.12", " time=", "."));
        assertEquals("", MediaUtils.substringBetween("size=1kB time=00:00:05", " time=", "."));
    }

    @Test
    public void namesFilesAndExtensions() throws Exception {
        assertEquals("song.v2", MediaUtils.stripExtension("song.v2.mp3"));
        assertEquals("", MediaUtils.stripExtension(".mp3"));
        assertEquals("", MediaUtils.stripExtension("song"));
        assertEquals("mp3", MediaUtils.getFileExtension("a.b/song.mp3"));
        assertEquals("", MediaUtils.getFileExtension(".mp3"));
        assertEquals("", MediaUtils.getFileExtension("song."));
        assertEquals("", MediaUtils.getFileExtension("song"));
        assertEquals("a_b_c_d_e_f_g_h_i_j", MediaUtils.sanitizeFileName("a/b\\c:d?e*f\"g<h>i|j"));

        File dir = tmp.getRoot();
        assertEquals(new File(dir, "song.mp3"), MediaUtils.uniqueFile(dir, "song.mp3", ".mp3"));
        tmp.newFile("song.mp3");
        tmp.newFile("song1.mp3");
        assertEquals(new File(dir, "song2.mp3"), MediaUtils.uniqueFile(dir, "song.mp3", ".mp3"));
    }

    @Test
    public void findsBitrateSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertArrayEquals(new String[]{"CBR", "128k"}, MediaUtils.getBitrateSetting(activity, "CBR 128 kbps"));
        assertArrayEquals(new String[]{"VBR", "0"}, MediaUtils.getBitrateSetting(activity, "VBR ~245 kbps (V0)"));
        assertArrayEquals(new String[]{"CBR", null}, MediaUtils.getBitrateSetting(activity, "CBR 1 kbps"));
    }

    @Test
    public void samplesLargeImagesOnly() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(4, MediaUtils.calculateInSampleSize(options, 500, 500));
        options.outWidth = 500;
        options.outHeight = 400;
        assertEquals(1, MediaUtils.calculateInSampleSize(options, 500, 500));
        assertNull(MediaUtils.uriToJpegBytes(RuntimeEnvironment.getApplication(), Uri.parse("file:///no/such.png")));
    }

    @Test
    public void preferencesHaveTheirDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(5, MediaUtils.getBitRate(context));
        assertEquals(0, MediaUtils.getConvType(context));
        assertEquals("MP3Converter", MediaUtils.getTargetFolderName(context));
        assertEquals(new File(MediaUtils.downloadDir, "MP3Converter"), MediaUtils.getOutputDir(context));
        assertEquals("", MediaUtils.getIapStatus(context));

        long before = System.currentTimeMillis();
        MediaUtils.saveIapStatus(context, true);
        String[] status = MediaUtils.getIapStatus(context).split("-");
        assertEquals("1", status[0]);
        assertTrue(Long.parseLong(status[1]) >= before);
        MediaUtils.saveBitRate(context, 2);
        assertEquals(2, MediaUtils.getBitRate(context));
    }
}
