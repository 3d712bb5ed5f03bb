package converter;

/**
 * Receives the native converter's progress updates.
 */
public interface ProgressListener {

    void onProgress(ProgressInfo progressInfo);
}
