/*
 * Runs ConverterService under Robolectric on real media files that MediaFiles writes into a
 * temporary folder. start creates the service, binds to it and sets a Listener as its callback
 * before sending the start command, so no report is missed. Listener records each progress value
 * together with what notification 100 showed at that moment, and opens a latch when the conversion
 * finishes; tests wait on the latch, read the output with mp3agic, and check result notification
 * 101 with its completed intent. The tests cover encoding with tags, stream copy, VBR, unreadable
 * input, stopping mid-run, merging, and the binder reached both locally and through a proxy.
 */
package com.elberio.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

import com.elberio.MediaFiles;
import com.elberio.model.MetaInfo;
import com.mpatric.mp3agic.Mp3File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConverterServiceTest {

    /**
     * Gives each test a fresh directory that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Taken from the application so that the service's notifications show up in this manager's
     * shadow.
     */
    private final NotificationManager notificationManager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    /** Records what the service reports, with the progress that notification 100 showed then. */
    private class Listener extends ConverterCallbacks.ConverterListener {
        /**
         * Reports arrive on the service's own thread while the test thread reads them, hence the
         * thread-safe lists and the volatile fields.
         */
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        final List<Integer> notifiedProgress = new CopyOnWriteArrayList<>();
        final CountDownLatch finished = new CountDownLatch(1);
        /**
         * Starts at -1 so that a missing finish report cannot pass as 0 (failure) or 1 (success).
         */
        volatile int result = -1;
        volatile String path;

        @Override
        public void onProgressUpdate(int percent) {
            progress.add(percent);
            // Before notification 100 is posted nothing is added, so the equality check in the
            // first test holds only if every progress report followed a matching notification
            // update.
            Notification notification = shadowOf(notificationManager).getNotification(100);
            if (notification != null) {
                notifiedProgress.add(notification.extras.getInt(Notification.EXTRA_PROGRESS));
            }
        }

        @Override
        public void onConversionFinished(int result, String outputPath) {
            this.result = result;
            this.path = outputPath;
            finished.countDown();
        }

        void await() throws InterruptedException {
            // A bounded wait turns a hung conversion into a failure instead of a blocked run.
            assertTrue("the conversion finishes", finished.await(60, TimeUnit.SECONDS));
        }
    }

    /** Waits up to five seconds for what another thread does. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 100 tries of 50 ms make the five seconds; the assertion checks the condition once more
        // after the last sleep.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The title "Converted" is what the first test reads back from the ID3v2 tag; bitrate and type
     * may be null, as the copy case shows.
     */
    private static Intent startIntent(File input, long durationMs, File output, String bitrate, String type) {
        MetaInfo metaInfo = new MetaInfo();
        metaInfo.setTitle("Converted");
        return new Intent("ACTION_START")
                .putExtra("EXTRA_META", metaInfo)
                .putExtra("EXTRA_I_PATH", input.getAbsolutePath())
                .putExtra("EXTRA_I_DURATION", durationMs)
                .putExtra("EXTRA_O_FILE", output.getAbsolutePath())
                .putExtra("EXTRA_BITRATE", bitrate)
                .putExtra("EXTRA_TYPE", type);
    }

    private static ServiceController<ConverterService> start(Intent intent, Listener listener) throws RemoteException {
        // Only create is called here, so the callback can be set before startCommand begins work.
        ServiceController<ConverterService> controller = Robolectric.buildService(ConverterService.class, intent).create();
        // For this in-process binder, asInterface returns the stub itself, as the binder test
        // checks.
        ConverterInterface.RemoteConverterStub.asInterface(controller.get().onBind(intent)).setCallback(listener);
        controller.startCommand(0, 1);
        return controller;
    }

    @Test
    public void convertsVideoToTaggedMp3WithProgress() throws Exception {
        // The service reads the pipe file, not the video itself, and its duration is given as 6000
        // ms to match the six-second clip.
        File video = MediaFiles.video(tmp.newFile("clip.mkv"), 6);
        File pipe = new File(tmp.getRoot(), "pipe.mkv");
        MediaFiles.slowPipe(video, pipe);
        File output = new File(tmp.getRoot(), "clip.mp3");
        Listener listener = new Listener();

        ServiceController<ConverterService> controller = start(startIntent(pipe, 6000, output, "128k", "CBR"), listener);
        listener.await();

        // 1 reports success, and 0 reports failure, as the unreadable-input case shows.
        assertEquals(1, listener.result);
        assertEquals(output.getAbsolutePath(), listener.path);
        assertFalse(listener.progress.isEmpty());
        assertTrue(listener.progress.get(listener.progress.size() - 1) > 0);
        assertEquals(listener.progress, listener.notifiedProgress);

        Mp3File mp3 = new Mp3File(output);
        assertEquals(128, mp3.getBitrate());
        assertTrue(mp3.getLengthInSeconds() >= 5);
        assertEquals("Converted", mp3.getId3v2Tag().getTitle());

        // Notification 101 carries the same ACTION_COMPLETED intent with a success flag that opens
        // MainActivity in PlayerFragmentTest.
        Notification result = shadowOf(notificationManager).getNotification(101);
        assertNotNull(result);
        Intent completed = shadowOf(result.contentIntent).getSavedIntent();
        assertEquals("ACTION_COMPLETED", completed.getAction());
        assertTrue(completed.getBooleanExtra("EXTRA_IS_SUCCESS", false));
        // The service stops itself on the monitor's thread only after the callback returns.
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void vbrWithoutBitrateCopiesAndUnreadableInputFails() throws Exception {
        // The audio is already MP3 at 96k; with no bitrate or type given, the output keeps 96
        // kbps, so the stream was copied and not re-encoded.
        File mp3Video = MediaFiles.ffmpeg(tmp.newFile("mp3audio.mkv"), "-f", "lavfi", "-i", "sine=duration=2",
                "-c:a", "libmp3lame", "-b:a", "96k");
        File copied = new File(tmp.getRoot(), "copied.mp3");
        Listener copyListener = new Listener();
        start(startIntent(mp3Video, 2000, copied, null, null), copyListener);
        copyListener.await();
        assertEquals(1, copyListener.result);
        assertEquals(96, new Mp3File(copied).getBitrate());

        File vbr = new File(tmp.getRoot(), "vbr.mp3");
        Listener vbrListener = new Listener();
        // Bitrate "0" with type VBR produces a variable-bitrate file.
        start(startIntent(mp3Video, 2000, vbr, "0", "VBR"), vbrListener);
        vbrListener.await();
        assertTrue(new Mp3File(vbr).isVbr());

        File broken = tmp.newFile("broken.mp4");
        // Text bytes under a video name: the service must report 0, leave no output file, and mark
        // notification 101's intent as unsuccessful.
        java.nio.file.Files.write(broken.toPath(), "not a video".getBytes());
        File output = new File(tmp.getRoot(), "broken.mp3");
        Listener listener = new Listener();
        start(startIntent(broken, 2000, output, "128k", "CBR"), listener);
        listener.await();
        assertEquals(0, listener.result);
        assertFalse(output.exists());
        Intent completed = shadowOf(shadowOf(notificationManager).getNotification(101).contentIntent).getSavedIntent();
        assertFalse(completed.getBooleanExtra("EXTRA_IS_SUCCESS", true));
    }

    @Test
    public void stopDeletesOutputAndIgnoresSecondStart() throws Exception {
        File video = MediaFiles.video(tmp.newFile("clip.mkv"), 6);
        File pipe = new File(tmp.getRoot(), "pipe.mkv");
        Thread writer = MediaFiles.slowPipe(video, pipe);
        File output = new File(tmp.getRoot(), "clip.mp3");
        Listener listener = new Listener();
        ServiceController<ConverterService> controller = start(startIntent(pipe, 6000, output, "128k", "CBR"), listener);
        // Waits until output exists so that the stop arrives during the conversion.
        waitFor(output::exists);

        File second = new File(tmp.getRoot(), "second.mp3");
        // A second start, with startId 2, while one is running is ignored, so second.mp3 is never
        // created.
        controller.withIntent(startIntent(video, 6000, second, "128k", "CBR")).startCommand(0, 2);
        // Stopping deletes the partial output, stops the service and kills its own process, which
        // the shadow records.
        controller.withIntent(new Intent("ACTION_STOP")).startCommand(0, 3);

        assertFalse(output.exists());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Interrupting the pipe writer ends the input; the finish report still arrives, and
        // neither file is left behind.
        writer.interrupt();
        listener.await();
        assertFalse(output.exists());
        assertFalse(second.exists());
    }

    @Test
    public void mergeRunsTheGivenArgumentsWithoutResultNotification() throws Exception {
        File first = MediaFiles.mp3(tmp.newFile("a.mp3"), 2, "A");
        File second = MediaFiles.mp3(tmp.newFile("b.mp3"), 3, "B");
        File merged = new File(tmp.getRoot(), "merged.mp3");
        // EXTRA_MERGE_FILES is a complete ffmpeg argument list: the concat input joins both MP3s
        // and copies the audio stream into merged.
        Intent intent = new Intent("ACTION_START_MERGE").putExtra("EXTRA_MERGE_FILES", new String[]{
                "-y", "-i", "concat:" + first + "|" + second, "-acodec", "copy", merged.getAbsolutePath()});
        Listener listener = new Listener();

        start(intent, listener);
        listener.await();

        assertEquals(1, listener.result);
        // The merged file must be larger than the first input plus half the second, which holds
        // only if data from both inputs is in it.
        assertTrue(merged.length() > first.length() + second.length() / 2);
        // Merges post no result notification.
        assertNull(shadowOf(notificationManager).getNotification(101));
    }

    /** A binder that is not local, the way another process reaches the given one. */
    private static IBinder remote(final IBinder local) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void binderAnswersLocallyAndThroughProxy() throws Exception {
        Intent intent = new Intent();
        // Created but never started, so no conversion is running.
        ConverterService service = Robolectric.buildService(ConverterService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        ConverterInterface local = ConverterInterface.RemoteConverterStub.asInterface(binder);
        ConverterInterface proxy = ConverterInterface.RemoteConverterStub.asInterface(remote(binder));
        assertTrue(local instanceof ConverterInterface.RemoteConverterStub);
        assertFalse(proxy instanceof ConverterInterface.RemoteConverterStub);

        for (ConverterInterface converter : new ConverterInterface[]{local, proxy}) {
            assertEquals(Process.myPid(), converter.getPid());
            assertFalse(converter.isConverterRunning());
            converter.setCallback(new Listener());
        }

        Listener listener = new Listener();
        // The listener is wrapped the same way, so these callbacks are marshalled through Parcels
        // and must still reach it intact.
        ConverterCallbacks callbacks = ConverterCallbacks.ConverterListener.asInterface(remote(listener));
        callbacks.onProgressUpdate(42);
        callbacks.onConversionFinished(1, "/out.mp3");
        assertEquals(42, (int) listener.progress.get(0));
        assertEquals("/out.mp3", listener.path);
        assertEquals(1, listener.result);
    }
}
