/*
 * An AsyncTask whose background step uploads each path in order through UploadManager.uploadNow
 * and stops at the first result whose status is not 1. Start, progress and the result reach the
 * optional listener on the main thread through AsyncTask's callbacks. The paths are copied at
 * construction, so later changes to the caller's list don't affect the run. The listener must be
 * set before execute for onStart to be heard.
 */
package cloudfile;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.upload.CloudUploadConfig;
import com.fanzhou.loader.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import upload.UploadManager;

/**
 * Uploads local files to the cloud disk one after another. The result has status 1 and the stored
 * files as data, or is the first failed upload's result.
 */
public class UploadFileTask extends AsyncTask<Void, Integer, Result> {

    public final Context context;
    public final List<String> paths;
    public UploadFileListener listener;

    public UploadFileTask(Context context, List<String> paths) {
        this.context = context;
        this.paths = new ArrayList<>(paths);
    }

    public void setUploadFileListener(UploadFileListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Result doInBackground(Void... voids) {
        ArrayList<CloudDiskFile1> files = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // Each upload blocks this background thread, and every file gets a fresh
            // CloudUploadConfig.
            Result uploaded = UploadManager.getInstance().uploadNow(Uri.fromFile(new File(paths.get(i))), new CloudUploadConfig());
            // Earlier successes are dropped from the result; the failing upload's own result is
            // returned as is.
            if (uploaded.getStatus() != 1) {
                return uploaded;
            }
            // A successful upload's data must be a CloudDiskFile1, or this cast throws
            // ClassCastException.
            files.add((CloudDiskFile1) uploaded.getData());
            // Reports the count done so far, for example 2 after the second of 3 files.
            publishProgress(i + 1);
        }
        Result<ArrayList<CloudDiskFile1>> result = new Result<>();
        result.setStatus(1);
        result.setData(files);
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            // Pairs the count done with the total, so a listener can show 2 of 3.
            listener.onProgress(values[0], paths.size());
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // onComplete runs for success and failure alike, so callers check getStatus.
        if (listener != null) {
            listener.onComplete(result);
        }
    }

    public interface UploadFileListener {
        void onStart();

        void onProgress(int upload, int total);

        void onComplete(Result result);
    }
}
