/*
 * Callbacks for one download, tagged with its id: prepare, start, the size check and progress,
 * then at most one of success, pause or cancel, and finish last.
 */
package p6;

import android.content.Context;

/**
 * Hears one Downloader download, told by its id.
 */
public interface DownloadListener {

    void onDownloadPrepare();

    /**
     * Asked once the size is known; true declines the download, which then counts as cancelled.
     */
    boolean interceptDownload(String downloadId, Context context, long size, long available);

    void onDownloadStart(String downloadId);

    /**
     * speed is bytes per second since the previous progress call.
     */
    void onDownloadProgress(String downloadId, long progress, long total, long speed);

    void onDownloadPause(String downloadId);

    void onDownloadCancel(String downloadId);

    void onDownloadSuccess(String downloadId);

    /**
     * Comes last for each download; error is null unless it failed.
     */
    void onDownloadFinish(String downloadId, Throwable error);
}
