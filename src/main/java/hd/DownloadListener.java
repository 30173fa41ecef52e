package hd;

/**
 * Hears a file download end: the saved file's path, or failure, with the download's id.
 */
public interface DownloadListener {

    void onSuccess(String path, String tag);

    void onFailure(String tag);
}
