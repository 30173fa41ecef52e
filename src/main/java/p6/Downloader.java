/*
 * Builds one okdownload task per caller id, stores it in a static map and relays okdownload's
 * callbacks to a DownloadListener; getState reads the status back from that map, and pause cancels
 * the stored task, which okdownload can later resume. The map is shared by every Downloader, so
 * ids must be unique across them.
 */
package p6;

import android.content.Context;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import api.ApiRequest;
import okhttp3.HttpUrl;
import storage.StorageUtils;

/**
 * Downloads files with okdownload, one task per id; the listener hears of it on the main thread.
 */
public class Downloader {

    /**
     * Entries stay after a task ends and are replaced only when the same id is enqueued again, so
     * getState can still answer for finished downloads.
     */
    public static final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    public final Context context;

    public Downloader(Context context) {
        this.context = context.getApplicationContext();
        // okdownload's provider gives it the app's context at start-up; where it did not run, this does.
        if (OkDownloadProvider.context == null) {
            OkDownloadProvider.context = this.context;
        }
    }

    public static DownloadState getState(String id) {
        DownloadTask task = id == null ? null : tasks.get(id);
        if (task == null) {
            return DownloadState.UNKNOWN;
        }
        switch (StatusUtil.getStatus(task)) {
            case PENDING:
                return DownloadState.PENDING;
            case RUNNING:
                return DownloadState.RUNNING;
            case COMPLETED:
                return DownloadState.COMPLETED;
            // IDLE means okdownload knows the task but it is neither running nor complete, which
            // is how a paused download looks here.
            case IDLE:
                return DownloadState.PAUSED;
            default:
                // okdownload forgets a finished task unless it keeps breakpoints on disk; its file stays.
                return task.getFile() != null && task.getFile().exists() ? DownloadState.COMPLETED : DownloadState.UNKNOWN;
        }
    }

    public void enqueue(final String id, String url, String localPath, final DownloadListener listener) {
        File file = new File(localPath);
        // The file goes to localPath's parent folder under its own name; HttpUrl.get throws on a
        // malformed url before anything is stored. Progress comes at most every 300 ms, and a
        // completed file is downloaded again rather than skipped.
        DownloadTask task = new DownloadTask.Builder(ApiRequest.redirect(HttpUrl.get(url)).toString(), file.getParentFile())
                .setFilename(file.getName())
                .setMinIntervalMillisCallbackProcess(300)
                .setPassIfAlreadyCompleted(false)
                .build();
        task.setTag(id);
        tasks.put(id, task);
        // Called on the caller's thread before the task is queued; the other callbacks come from
        // okdownload.
        listener.onDownloadPrepare();
        final SpeedCalculator speed = new SpeedCalculator();
        task.enqueue(new DownloadListener1() {
            // Both kinds of cancel end as CANCELED; declined tells a size refusal apart from a
            // pause() call.
            boolean declined;
            long written;

            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
                listener.onDownloadStart(id);
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                if (listener.interceptDownload(id, context, totalLength, StorageUtils.getAvailableBytes(context))) {
                    declined = true;
                    task.cancel();
                }
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                // written keeps the last offset, so the calculator gets only new bytes; e.g.
                // offsets 1000 then 1600 feed 600.
                speed.downloading(currentOffset - written);
                written = currentOffset;
                listener.onDownloadProgress(id, currentOffset, totalLength, speed.getInstantBytesPerSecondAndFlush());
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                if (cause == EndCause.COMPLETED) {
                    listener.onDownloadSuccess(id);
                } else if (cause == EndCause.CANCELED) {
                    if (declined) {
                        listener.onDownloadCancel(id);
                    } else {
                        listener.onDownloadPause(id);
                    }
                }
                // Any other cause, such as ERROR, is a failure: no success, pause or cancel call,
                // and finish gets realCause or an Exception named after the cause. A refused
                // download ends with onDownloadCancel, then finish with null.
                boolean failed = cause != EndCause.COMPLETED && cause != EndCause.CANCELED;
                listener.onDownloadFinish(id, failed ? (realCause != null ? realCause : new Exception(cause.name())) : null);
            }
        });
    }

    /**
     * Stops the download; okdownload keeps what was written, and enqueueing the id again resumes.
     */
    public void pause(String id) {
        // Unknown ids are ignored.
        DownloadTask task = tasks.get(id);
        if (task != null) {
            task.cancel();
        }
    }
}
