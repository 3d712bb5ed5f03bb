package converter;

/**
 * One log line of the native converter with its level.
 */
public class LogMessage {

    private final LogLevel level;
    private final String line;

    public LogMessage(LogLevel level, String line) {
        this.level = level;
        this.line = line;
    }

    public String getLine() {
        return line;
    }
}
