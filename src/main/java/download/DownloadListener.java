/*
 * Callbacks for one download's life; each carries the task id, so one listener can serve several
 * tasks.
 */
package download;

/**
 * Progress of one download, told by its task id.
 */
public interface DownloadListener {

    void onStarted(String taskId);

    void onPaused(String taskId);

    void onCanceled(String taskId);

    void onProgress(long totalSize, long totalWrite, int progress, String taskId);

    void onCompleted(String filepath, String taskId);

    void onFailed(String taskId);
}
