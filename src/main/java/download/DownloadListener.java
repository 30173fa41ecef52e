package download;

/**
 * Progress of one download, told by its task id.
 */
public interface DownloadListener {

    void onStarted(String taskId);

    void onPaused(String taskId);

    void onCanceled(String taskId);

    /** The speed is in KB/s. */
    void onProgress(long finishedSize, long totalSize, int speed, String taskId);

    void onCompleted(String filepath, String taskId);

    void onFailed(String taskId);
}
