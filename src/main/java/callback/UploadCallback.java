/*
 * Progress reports give the count done and the total, so a caller can show progress out of total.
 */
package callback;

import com.fanzhou.loader.Result;

/**
 * Hears an upload: its start, progress and result (status 1 with the stored file as data).
 */
public interface UploadCallback {

    void onStart();

    void onProgress(int progress, int total);

    void onResult(Result result);
}
