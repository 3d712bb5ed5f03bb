package converter;

/**
 * Receives the native converter's log messages that pass the level filter.
 */
public interface LogCallback {

    void onLog(LogMessage message);
}
