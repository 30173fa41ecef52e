package download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import java.util.ArrayList;
import java.util.List;

/**
 * The chapter downloads kept on this device, by book.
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
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download_task (id TEXT, book_url TEXT, PRIMARY KEY (id, book_url))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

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
}
