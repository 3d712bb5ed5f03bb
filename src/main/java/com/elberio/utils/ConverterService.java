/*
 * Service that runs one audio conversion or merge at a time in the background, started by intents
 * carrying input, output and encoding extras. onStartCommand records the job in fields and posts a
 * message to a background HandlerThread. That handler runs the converter while a ProgressMonitor
 * thread turns the latest log line into a percentage for the notification and any registered
 * callback. When the handler clears isRunning, the monitor's loop ends and finishConversion posts
 * the result, notifies the callback and kills the process. Clients bind to get the stub, which
 * exposes the pid, the running flag and callback registration.
 */
package com.elberio.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import com.elberio.model.MetaInfo;
import com.elberio.mp3converter.A1bc3e;
import com.elberio.mp3converter.MainActivity;
import com.elberio.mp3converter.R;

import app.media.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import converter.LogCallback;
import converter.LogMessage;

import androidx.core.app.NotificationCompat;

public class ConverterService extends Service {
	
	private PowerManager.WakeLock wakeLock = null;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;

	/**
	 * Used only in merge mode, where this array is handed to the converter as its whole argument
	 * list.
	 */
	private String[] mergeFiles;
	/**
	 * progressLine is overwritten by the converter's log callback and read by the monitor thread.
	 * In merge mode, inputPath holds the action name as a marker.
	 */
	private String inputPath, outputPath, progressLine, bitrate, bitrateType;
	private ServiceHandler serviceHandler;
	private boolean isSingleConversion;

	private long durationMs;	
	/**
	 * Binder methods only read or set fields. The conversion state they report is written by the
	 * handler and monitor threads.
	 */
	private final ConverterInterface.RemoteConverterStub binder = new ConverterInterface.RemoteConverterStub() {

		@Override
		public int getPid() {
			return Process.myPid();
		}

		@Override
		public void setCallback(ConverterCallbacks callback) {
			ConverterService.this.callback = callback;
		}

		@Override
		public boolean isConverterRunning() {
			return ConverterService.this.isRunning;
		}
		
	};

	/**
	 * Volatile because the handler, monitor and binder threads all read these flags.
	 */
	private volatile boolean isRunning = false, hasError = false;
	private int progressPercent = 0;
	private String timeText = "";

	private ProgressMonitor progressMonitor = new ProgressMonitor();
	private ConverterCallbacks callback = null;

	private MetaInfo metaInfo = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A partial wake lock keeps the CPU running during a conversion. ServiceHandler acquires
		// and releases it, and onDestroy releases it again if it is still held.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + ".ConverterServiceLock");
		stopForeground(true);

		// Conversions run on this single background thread, so posted messages are handled one
		// after another.
		HandlerThread thread = new HandlerThread(getPackageName() + ".ServiceStart", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		serviceHandler = new ServiceHandler(thread.getLooper());

		// Keep the latest converter log line; the progress monitor reads the time from it
		A1bc3e.setLogCallback(new LogCallback() {
				@Override
				public void onLog(final LogMessage event) {
					progressLine = event.getLine();
				}
			});
	}

	@Override
	public void onDestroy() {
		Log.e("ConverterService", "onDestroy : Called");
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		isRunning = false;
		stopForeground(true);
		notificationManager.cancel(100);

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if ((intent != null) && (intent.getAction() != null)) {
			if (intent.getAction().equals("ACTION_START")) {
				
				// While a job runs, a further start request is dropped without touching the
				// current job's fields.
				if (isRunning) {
					return START_NOT_STICKY;
				}
				
				// Removes the previous job's result notification (id 101) before a new run; id 100
				// is the progress notification.
				notificationManager.cancel(101);

				metaInfo = intent.getParcelableExtra("EXTRA_META");
				inputPath = intent.getStringExtra("EXTRA_I_PATH");
				durationMs = intent.getLongExtra("EXTRA_I_DURATION", 0);
				outputPath = intent.getStringExtra("EXTRA_O_FILE");
				bitrate = intent.getStringExtra("EXTRA_BITRATE");
				bitrateType = intent.getStringExtra("EXTRA_TYPE");
				isRunning = true;
				isSingleConversion = true;
				
			} else if (intent.getAction().equals("ACTION_START_MERGE")) {

				if (isRunning) {
					return START_NOT_STICKY;
				}
				
				notificationManager.cancel(101);

				mergeFiles = intent.getStringArrayExtra("EXTRA_MERGE_FILES");
				// The action name doubles as a marker that buildFfmpegArgs and finishConversion
				// check to select merge handling.
				inputPath = "ACTION_START_MERGE";
				durationMs = intent.getLongExtra("EXTRA_I_DURATION", 0);
				outputPath = intent.getStringExtra("EXTRA_O_FILE");
				isRunning = true;
				isSingleConversion = false;

			} else if (intent.getAction().equals("ACTION_STOP")) {
				// Stopping deletes any partial output first, because stopConversion kills the
				// process.
				deleteOutputFile();
				stopConversion();
				return START_STICKY;
			} else {
				return START_STICKY;
			}
			showForegroundNotification();
			serviceHandler.sendEmptyMessage(0);
			return START_STICKY;
		}
		return START_NOT_STICKY;
	}

	private void showForegroundNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("elberio_converter", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
			channel.setLightColor(Color.BLUE);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(channel);
		}
		
		notificationBuilder = new NotificationCompat.Builder(this, "elberio_converter")
			.setSmallIcon(R.drawable.ic_notification)
			.setContentTitle(getString(R.string.app_name))
			.setWhen(System.currentTimeMillis())
			.setPriority(Notification.PRIORITY_HIGH);
		
		// Only single conversions show a progress bar and a tap action that reopens MainActivity
		// with the job's extras.
		if (isSingleConversion) {
			notificationBuilder.setProgress(100, 0, false)
				.setTicker(getString(R.string.app_name) + " - " + getString(R.string.noti_ticker_text))
				.setContentText(getString(R.string.noti_content_text))
				.setContentIntent(createPendingIntent(createResumeIntent()));
		} else {
			notificationBuilder.setTicker(getString(R.string.app_name) + " - " + getString(R.string.noti_ticker_text_merging))
				.setContentText(getString(R.string.noti_content_text_merging));
		}
			
		startForeground(100, notificationBuilder.build());
	}

	/**
	 * Called from the monitor thread about once a second. Reposting id 100 updates the foreground
	 * notification in place. Callback failures are only logged, so the loop keeps going.
	 */
	private void updateNotificationProgress() {
		if (notificationBuilder != null) {
			notificationBuilder.setProgress(100, progressPercent, false)
				.setContentText(getString(isSingleConversion ? R.string.noti_content_text: R.string.noti_content_text_merging) + " : " + timeText + "(" + progressPercent + "%)");
			
			notificationManager.notify(100, notificationBuilder.build());
		}
		
		if (callback != null) {
			try {
				callback.onProgressUpdate(progressPercent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void stopConversion() {
		isRunning = false;
		stopForeground(true);
		stopSelf();
		// Also ends the process the service runs in
		Process.killProcess(Process.myPid());
	}

	private void deleteOutputFile() {
		try {
			File outputFile = new File(outputPath);
			// A null outputPath makes the File constructor throw, and that exception is swallowed
			// like any delete failure.
			if (outputFile.isFile() && outputFile.exists()) {
				outputFile.delete();
			}
		} catch (Exception ignored) {}
	}

	private PendingIntent createPendingIntent(Intent intent) {
		// Request codes are random from 0 to 99, so two PendingIntents may share one.
		// FLAG_IMMUTABLE is added only from Android 10 (Q) up.
		int requestCode = randomRequestCode();
		int flag = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			flag = PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getActivity(this, requestCode, intent, flag);
	}

	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The lock is acquired only when not already held, and the finally block releases it
			// once per message.
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}

			// Each message starts a fresh monitor thread, which polls until isRunning goes false
			// again below.
			isRunning = true;
			hasError = false;
			new Thread(progressMonitor).start();

			try {

				// A nonzero exit code or any exception marks the run as failed.
				int exitCode = A1bc3e.nFEA1bc3e(buildFfmpegArgs());
				if (exitCode != 0) {
					hasError = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				hasError = true;
			} finally {
				// On success, the output gets the supplied metadata, if any, and is scanned as
				// audio. On failure, the partial output is deleted.
				if (!hasError) {
					if (metaInfo != null) {
						try {
							MediaUtils.applyMetaInfo(ConverterService.this, null, outputPath, metaInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					MediaUtils.scanMediaFiles(ConverterService.this, new String[] {outputPath}, new String[] {"audio/*"});
				} else {
					deleteOutputFile();
				}

				wakeLock.release();
				// Cleared last, after tagging and scanning, because this ends the monitor loop,
				// and its finishConversion kills the process.
				isRunning = false;
			}
		}
	}
	
	/**
	 * In merge mode the stored array is returned as is. Example of the other path: input a.wav,
	 * output b.mp3, bitrate 192k and type CBR give -y -i a.wav -vn -acodec libmp3lame -ab 192k
	 * b.mp3. Any other type uses -aq, and a null bitrate gives -acodec copy without reading the
	 * type.
	 */
	private String[] buildFfmpegArgs() {
		if (inputPath.equals("ACTION_START_MERGE")) {
			return mergeFiles;
		} else {
			ArrayList<String> args = new ArrayList<>();
			args.add("-y");
			args.add("-i");
			args.add(inputPath);
			args.add("-vn");
			args.add("-acodec");

			if (bitrate != null) {
				args.add("libmp3lame");
				args.add(bitrateType.equals("CBR") ? "-ab": "-aq");
				args.add(bitrate);
			} else {
				args.add("copy");
			}

			args.add(outputPath);
			return args.toArray(new String[args.size()]);
		}
	}
	
	/**
	 * Uses the same extra keys ACTION_START reads, so MainActivity can show the running job.
	 * CLEAR_TOP with SINGLE_TOP delivers the intent to an existing MainActivity instead of
	 * stacking a new one.
	 */
	private Intent createResumeIntent() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction("ACTION_RESUME");
		intent.putExtra("EXTRA_I_DURATION", durationMs);
		intent.putExtra("EXTRA_I_PATH", inputPath);
		intent.putExtra("EXTRA_META", metaInfo);
		intent.putExtra("EXTRA_O_FILE", outputPath);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}

	private Intent createCompletedIntent(boolean failed) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction("ACTION_COMPLETED");
		intent.putExtra("EXTRA_I_DURATION", durationMs);
		intent.putExtra("EXTRA_I_PATH", inputPath);
		intent.putExtra("EXTRA_META", metaInfo);
		intent.putExtra("EXTRA_O_FILE", outputPath);
		intent.putExtra("EXTRA_IS_SUCCESS", !failed);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}

	private int randomRequestCode() {
		return new Random().nextInt(100);
	}

	private class ProgressMonitor implements Runnable {
		@Override
		public void run() {
			// The loop exits only after the handler clears isRunning. The one-second sleep sets
			// the update rate.
			while (isRunning) {
				if (progressLine != null) {
					String line = progressLine;
					// Elapsed time is read from the " time=" field of the log line
					timeText = MediaUtils.substringBetween(line, " time=", ".");
					int sec = MediaUtils.parseTimeToSeconds(timeText);
					if (sec > 0) {
						// Example: durationMs 200000 gives 200 s. If the time text parses to 100
						// s, 100 / 200 * 100 = 50 percent. A parse of zero or less keeps the last
						// percentage.
						progressPercent = (int) (sec / (float) (durationMs / 1000) * 100);
					}
					updateNotificationProgress();
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignored) {}
			}

			// Runs on the monitor thread once the loop ends, so the result is reported after the
			// handler has finished.
			finishConversion();
		}
	}

	private void finishConversion() {

		// Merge runs post no result notification but still report to the callback.
		if (!inputPath.equals("ACTION_START_MERGE")) {
			stopForeground(true);
			notificationManager.cancel(100);

			String conversionResult = "";
			if (hasError) {
				conversionResult = getString(R.string.error_convertion);
			} else {
				conversionResult = String.format(getString(R.string.success_convertion), outputPath);
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel("elberio_converter", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
				channel.setLightColor(Color.BLUE);
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				notificationManager.createNotificationChannel(channel);
			}
			
			notificationBuilder = new NotificationCompat.Builder(this, "elberio_converter")
				.setSmallIcon(R.drawable.ic_notification)
				.setTicker(conversionResult)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(conversionResult)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(createPendingIntent(createCompletedIntent(hasError)));
			
			notificationManager.notify(101, notificationBuilder.build());
		}
		
		if (callback != null) {
			try {
				// Result 1 means success and 0 means failure, sent with the output path.
				callback.onConversionFinished(!hasError ? 1: 0, outputPath);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Ends foreground, stops the service and kills the process, so nothing after this call
		// runs.
		stopConversion();
	}
	
}
