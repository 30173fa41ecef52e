package download;

import android.content.Context;

import com.elnoren.mobile.downloadcenter.download.DownloadTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import p6.Downloader;

/**
 * Runs chapter downloads through the Downloader and tells each task's listeners, on the main
 * thread, how it goes: onProgress gets the finished size, the total size and the speed in kB/s.
 */
public class DownloadManager {

    public static DownloadManager instance;

    public final Downloader downloader;
    public final Map<String, List<DownloadListener>> listeners = new ConcurrentHashMap<>();

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    private DownloadManager(Context context) {
        downloader = new Downloader(context);
    }

    public void addListener(DownloadTask task, DownloadListener listener) {
        listenersOf(task).add(listener);
    }

    /**
     * Starts the task, or resumes it from what was already written.
     */
    public void start(DownloadTask task) {
        final List<DownloadListener> list = listenersOf(task);
        downloader.enqueue(task.getId(), task.url, task.filePath, new p6.DownloadListener() {
            @Override
            public void onDownloadPrepare() {
                for (DownloadListener l : list) {
                    l.onStarted(task.getId());
                }
            }

            @Override
            public boolean interceptDownload(String id, Context context, long size, long available) {
                return size > available;
            }

            @Override
            public void onDownloadStart(String id) {
            }

            @Override
            public void onDownloadProgress(String id, long progress, long total, long speed) {
                for (DownloadListener l : list) {
                    l.onProgress(progress, total, (int) (speed / 1024), id);
                }
            }

            @Override
            public void onDownloadPause(String id) {
                for (DownloadListener l : list) {
                    l.onPaused(id);
                }
            }

            @Override
            public void onDownloadCancel(String id) {
                for (DownloadListener l : list) {
                    l.onCanceled(id);
                }
            }

            @Override
            public void onDownloadSuccess(String id) {
                for (DownloadListener l : list) {
                    l.onCompleted(task.filePath, id);
                }
            }

            @Override
            public void onDownloadFinish(String id, Throwable error) {
                if (error != null) {
                    for (DownloadListener l : list) {
                        l.onFailed(id);
                    }
                }
            }
        });
    }

    private List<DownloadListener> listenersOf(DownloadTask task) {
        return listeners.computeIfAbsent(task.getId(), id -> new CopyOnWriteArrayList<>());
    }

    public void pause(DownloadTask task) {
        downloader.pause(task.getId());
    }
}
