/*
 * Abstract callback for download tasks identified by a string key. removeDownload, a shared
 * helper, clears a task's finished flag.
 */
package downloadcallback;

import android.content.Context;

import app.AppContextProvider;
import downloadmanager.DownloadManager;

/**
 * What a download task reports while it runs.
 */
public abstract class DownloadCallback {

    public abstract void onDownloadSucceeded(String taskKey);

    public abstract void onDownloadPaused(String taskKey);

    public abstract void onDownloadCancelled(String taskKey);

    public abstract void onDownloadFailed(String taskKey, Throwable error);

    /**
     * True when the user is asked first, and the download waits.
     */
    public abstract boolean confirmMobileDownload(String taskKey, Context context, long fileSize, long totalSize);

    public void removeDownload(String taskKey) {
        // Removes the key from the download_tasks preferences kept by
        // downloadmanager.DownloadManager, so isFinished then reports false for it.
        DownloadManager.getInstance(AppContextProvider.getContext()).remove(taskKey);
    }
}
