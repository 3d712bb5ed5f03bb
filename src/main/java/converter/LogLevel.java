package converter;

/**
 * FFmpeg's log levels with their values; a higher value is more verbose.
 */
public enum LogLevel {

    /** Messages written to stderr by the native code, which pass even in quiet mode. */
    AV_LOG_STDERR(-16),
    AV_LOG_QUIET(-8),
    AV_LOG_PANIC(0),
    AV_LOG_FATAL(8),
    AV_LOG_ERROR(16),
    AV_LOG_WARNING(24),
    AV_LOG_INFO(32),
    AV_LOG_VERBOSE(40),
    AV_LOG_DEBUG(48),
    AV_LOG_TRACE(56);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    /**
     * Returns the level with the given value; an unknown value gives AV_LOG_TRACE.
     */
    public static LogLevel fromValue(int value) {
        for (LogLevel level : values()) {
            if (level.value == value) {
                return level;
            }
        }
        return AV_LOG_TRACE;
    }

    public int getValue() {
        return value;
    }
}
