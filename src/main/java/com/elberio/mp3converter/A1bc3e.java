package com.elberio.mp3converter;

import android.util.Log;

import converter.LogCallback;
import converter.LogLevel;
import converter.LogMessage;
import converter.ProgressInfo;
import converter.ProgressListener;

/**
 * JNI wrapper for the native converter library.
 */
public class A1bc3e {

    static {
        // The dependency libraries load before mp3converter so its native symbols resolve against
        // libraries already loaded.
        System.loadLibrary("avutil");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("avfilter");
        System.loadLibrary("avdevice");
        System.loadLibrary("mp3converter");
    }

    /** Asynchronous progress updates for native execute. */
    private static ProgressListener progressListener;

    /** Progress data. */
    private static ProgressInfo progressInfo;

    /** Application specified native log callback. */
    private static LogCallback logCallback;

    /** Log level used to filter native log messages. */
    private static LogLevel currentLogLevel;

    /**  Log level. */
    private static int logLevel;

    private A1bc3e() {
    }

    static {
        // Starts the Java-side filter from the level the native side currently reports.
        currentLogLevel = LogLevel.fromValue(getNLLA1bc3e());
        progressInfo = new ProgressInfo();
        initNative();
    }


    /**
     * Sets the listener for progress updates of native execute.
     *
     * @param listener
     */
    public static void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Sets the native log callback.
     *
     * @param callback
     */
    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    /**
     * Initializes internal structures and jni callbacks.
     */

    public static void initNative() {
        enrA1bc3e();
    }

    /**
     * Returns the native log text with carriage returns turned into line feeds.
     *
     * @return Log text, or null if there is none.
     */
    public static String getLog() {
        String log = getNLCOA1bc3e();
        // Carriage returns become line feeds so progress lines that overwrite each other come out
        // as separate lines; null passes through unchanged.
        return log != null ? log.replace('\r', '\n') : log;
    }

    /**
     * Sets the log level.
     *
     * @param level Log level value.
     */
    public static void setLogLevel(int level) {
        // lA1bc3e filters on currentLogLevel; the native side gets the level too.
        logLevel = level;
        currentLogLevel = LogLevel.fromValue(level);
        setNLLA1bc3e(level);
    }


    private static native void dnrA1bc3e();

    private static native void enrA1bc3e();

    /**
     * Returns log text.
     *
     * @return Log text at this moment.
     */
    static native String getNLCOA1bc3e();


    /**
     * Returns build date.
     *
     * @return Build date.
     */
    static native String getNBDA1bc3e();

    /**
     * Returns ffmpeg version.
     *
     * @return FFmpeg version.
     */
    static native String getNFVA1bc3e();

    /**
     * Set log level to filter log message output
     * @param level LogLevel
     */
    private static native void setNLLA1bc3e(int level);
    /**
     * Returns the log level of the native code.
     * @return level
     */
    private static native int getNLLA1bc3e();

    /**
     * Calls the native "execute" function.
     *
     * @param args Command arguments array
     */
    public static native int nFEA1bc3e(String[] args);

    /**
     * Calls the native "executeParallel" function.
     *
     * @param args Command arguments array
     */
    public static native int nFPEA1bc3e(String[] args);

    /**
     * Retrieves native version.
     *
     * @return Native version.
     */
    static native String getNVA1bc3e();

    /**
     * Frees native resources.
     */
    public static native void nFCA1bc3e();


    /**
     * Called by the native callback function
     *
     * @param level native log level.
     * @param msg   native log message.
     */
    private static void lA1bc3e(int level, byte[] msg) {

        // Filters on currentLogLevel, not the logLevel field. A numerically higher level is more
        // verbose and gets dropped.
        LogLevel logLevel = LogLevel.fromValue(level);
        String message = new String(msg);

        // In quiet mode only stderr-level messages still get through.
        if ((currentLogLevel == LogLevel.AV_LOG_QUIET) && (level != LogLevel.AV_LOG_STDERR.getValue())) {
            return;
        }

        if (level > currentLogLevel.getValue()) {
            return;
        }

        // A callback, when set, replaces Logcat output entirely; its exceptions are logged so none
        // propagate back into native code.
        if (logCallback != null) {
            try {
                logCallback.onLog(new LogMessage(logLevel, message));
            } catch (Exception e) {
                Log.e("A1bc3e", "Exception  lA1bc3e", e);
            }
        } else {
            switch (logLevel) {
                case AV_LOG_QUIET:
                    break;
                case AV_LOG_PANIC:
                case AV_LOG_FATAL:
                case AV_LOG_ERROR:
                    Log.e("A1bc3e", message);
                    break;
                case AV_LOG_WARNING:
                    Log.w("A1bc3e", message);
                    break;
                case AV_LOG_INFO:
                    Log.i("A1bc3e", message);
                    break;
                case AV_LOG_TRACE:
                case AV_LOG_DEBUG:
                    Log.d("A1bc3e", message);
                    break;
                default:
                    Log.v("A1bc3e", message);
                    break;
            }
        }
    }

    /**
     * Called by the native callback function with progress data.
     *
     * @param level      native log level.
     * @param percentage progress percentage.
     */
    @SuppressWarnings("unused")
    private static void sA1bc3e(int level, float percentage, float speed, long remaining, int fps, double frameRate, double bitrate) {

        // Each update is merged into the one shared progressInfo, and listeners always receive
        // that same instance.
        ProgressInfo progressInfoNew = new ProgressInfo(level, percentage, speed, remaining, fps, frameRate, bitrate);
        progressInfo.update(progressInfoNew);
        if (progressListener != null) {
            try {
                progressListener.onProgress(progressInfo);
            } catch (Exception e) {
                Log.e("A1bc3e", "Exception  sA1bc3e", e);
            }
        }
    }

    /**
     * Set environment variable.
     *
     * @param name  Environment variable to set
     * @param value Data to set
     */
    public static native int setNEVA1bc3e(final String name, String value);

    /**
     * Probes the given media file.
     *
     * @param path Path to media
     * @return  Return code
     */
    static native int rNNFPA1bc3e(final String path);



}
