/*
 * Runs up to three downloads at once on a fixed pool and reports each one's start, progress,
 * completion or failure to its listener through a main-thread handler. Callbacks for one task
 * arrive in the order they were posted, with onStarted first because it is posted before the task
 * is queued. Any failure deletes the target file.
 */
package downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ApiRequest;
import download.DownloadListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files in the background; the listener hears of them on the main thread.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    private final OkHttpClient client = ApiRequest.redirect(new OkHttpClient.Builder()).build();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return instance;
    }

    public void download(String taskId, String url, File target, DownloadListener listener) {
        mainHandler.post(() -> listener.onStarted(taskId));
        executor.execute(() -> {
            long start = SystemClock.elapsedRealtime();
            target.getParentFile().mkdirs();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IllegalStateException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length, so total in onProgress may
                // be -1.
                long total = response.body().contentLength();
                long written = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        written += n;
                        // A final copy of the running count, because the lambda cannot capture
                        // written, which keeps changing.
                        long done = written;
                        // Bytes per millisecond scaled to KB/s: 512000 bytes after 2000 ms gives
                        // 512000 * 1000 / 1024 / 2000 = 250. The max of 1 avoids dividing by zero
                        // within the first millisecond.
                        int speed = (int) (done * 1000 / 1024 / Math.max(1, SystemClock.elapsedRealtime() - start));
                        mainHandler.post(() -> listener.onProgress(done, total, speed, taskId));
                    }
                }
                mainHandler.post(() -> listener.onCompleted(target.getPath(), taskId));
            } catch (Exception e) {
                e.printStackTrace();
                target.delete();
                mainHandler.post(() -> listener.onFailed(taskId));
            }
        });
    }
}
