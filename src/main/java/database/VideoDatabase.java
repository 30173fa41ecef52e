/*
 * SQLiteOpenHelper for ssvideo.db; PlayListDao, RecordDao and ScheduleLabelDao each open it
 * through their own instance.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The series videos' database: play lists (where the user is in a series), play records and
 * downloaded videos.
 */
public class VideoDatabase extends SQLiteOpenHelper {

    public VideoDatabase(Context context) {
        // Uses the application context, so a helper made from an activity doesn't hold on to that
        // activity.
        super(context.getApplicationContext(), "ssvideo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when ssvideo.db doesn't exist yet. play_list and local_video are keyed by
        // series_id, while play_record keeps every row under an autoincrement id.
        db.execSQL("CREATE TABLE play_list (series_id TEXT PRIMARY KEY, video_id TEXT, module_id TEXT,"
                + " current_play INTEGER, current_play_time INTEGER, progress INTEGER, max_progress INTEGER,"
                + " file_name TEXT, video_name TEXT)");
        db.execSQL("CREATE TABLE play_record (id INTEGER PRIMARY KEY AUTOINCREMENT, series_id TEXT,"
                + " episode INTEGER, total_length INTEGER, play_length INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE local_video (series_id TEXT PRIMARY KEY, local_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
