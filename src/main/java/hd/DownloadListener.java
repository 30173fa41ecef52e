/*
 * Callback pair in which the tag tells the listener which download ended.
 */
package hd;

/**
 * Hears a file download.
 */
public interface DownloadListener {
    void onSuccess(String path, String tag);

    void onFailure(String tag);
}
