/*
 * Singleton SQLiteOpenHelper over chapter_download.db that records which task ids belong to each
 * book and also drives downloads through a p6 Downloader. start hands a task to the downloader and
 * relays every p6 event to the listeners registered for that task id, kept in a concurrent map of
 * copy-on-write lists. getInstance(Context) must run before the no-argument getInstance, which
 * otherwise returns null.
 */
package download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import p6.Downloader;

/**
 * The chapter downloads of this device: the tasks kept by book, and their running downloads.
 */
public class DownloadManager extends SQLiteOpenHelper {
    public static DownloadManager instance;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadManager(Context context) {
        super(context, "chapter_download.db", null, 1);
        downloader = new Downloader(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is the pair (id, book_url): a task id may appear under several books, but only
        // once per book.
        db.execSQL("CREATE TABLE download_task (id TEXT, book_url TEXT, PRIMARY KEY (id, book_url))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds each DownloadTask from its id alone; an unknown book gives an empty list.
     */
    public List<DownloadTask> getTasks(String bookUrl) {
        List<DownloadTask> tasks = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id FROM download_task WHERE book_url = ?",
                new String[]{bookUrl})) {
            while (c.moveToNext()) {
                tasks.add(new DownloadTask(c.getString(0)));
            }
        }
        return tasks;
    }

    /** Whether every unit's contacts count as open, whatever their own privacy setting. */
    public boolean allOpen;

    public static DownloadManager getInstance() {
        return instance;
    }

    public boolean isAllOpen() {
        return allOpen;
    }

    public final Downloader downloader;

    /**
     * Keyed by task id. Each list is a CopyOnWriteArrayList, so the callbacks can iterate it while
     * another thread adds a listener.
     */
    public final Map<String, List<DownloadListener>> listeners = new ConcurrentHashMap<>();

    public void addListener(DownloadTask task, DownloadListener listener) {
        listenersOf(task).add(listener);
    }

    /**
     * Starts the task, or resumes it from what was already written.
     */
    public void start(DownloadTask task) {
        // The list is fetched once, but listenersOf keeps returning the same object, so listeners
        // added after start still hear this download.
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
                // Returns true when the file's size exceeds the available value passed in.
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
                // onDownloadSuccess reports success, so this callback reports only failures, when
                // an error is passed.
                if (error != null) {
                    for (DownloadListener l : list) {
                        l.onFailed(id);
                    }
                }
            }
        });
    }

    private List<DownloadListener> listenersOf(DownloadTask task) {
        // computeIfAbsent on the ConcurrentHashMap creates each task's list at most once, even
        // when two threads ask together.
        return listeners.computeIfAbsent(task.getId(), id -> new CopyOnWriteArrayList<>());
    }

    public void pause(DownloadTask task) {
        downloader.pause(task.getId());
    }
}
