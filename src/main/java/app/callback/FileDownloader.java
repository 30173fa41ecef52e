/*
 * Declares a single download call keyed by task id, URL and target File. EMPTY is a no-op that
 * never writes the file or calls the listener.
 */
package app.callback;

import java.io.File;

public interface FileDownloader {

    FileDownloader EMPTY = new NoOpFileDownloader();

    void downloadFile(String taskId, String downloadUrl, File targetFile, hd.DownloadListener listener);


    class NoOpFileDownloader implements FileDownloader {

        @Override
        public void downloadFile(String taskId, String downloadUrl, File targetFile, hd.DownloadListener listener) {

        }
    }
}
