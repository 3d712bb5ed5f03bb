package converter;

/**
 * Progress of a native run: level, percentage, speed, remaining time, fps, frame rate and bit rate.
 */
public class ProgressInfo {

    private int level;
    private float percentage;
    private float speed;
    private long remaining;
    private int fps;
    private double frameRate;
    private double bitrate;

    public ProgressInfo() {
    }

    public ProgressInfo(int level, float percentage, float speed, long remaining, int fps, double frameRate, double bitrate) {
        this.level = level;
        this.percentage = percentage;
        this.speed = speed;
        this.remaining = remaining;
        this.fps = fps;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
    }

    /**
     * Takes every value of the newer update.
     */
    public void update(ProgressInfo newInfo) {
        if (newInfo != null) {
            level = newInfo.level;
            percentage = newInfo.percentage;
            speed = newInfo.speed;
            remaining = newInfo.remaining;
            fps = newInfo.fps;
            frameRate = newInfo.frameRate;
            bitrate = newInfo.bitrate;
        }
    }
}
