/*
 * Reads and writes the play_list table of VideoDatabase. series_id is its primary key, so each
 * series has one row holding the episode in play, its position, module and file. insert replaces
 * the whole row, while the update methods change only the named columns of an existing row. Each
 * getInstance call builds a new PlayListDao with its own VideoDatabase helper over ssvideo.db.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.video.database.SSVideoPlayListBean;

import java.sql.SQLException;

/**
 * Play-list rows, one per series.
 */
public class PlayListDao {

    private final VideoDatabase database;

    private PlayListDao(Context context) {
        database = new VideoDatabase(context);
    }

    public static PlayListDao getInstance(Context context) {
        return new PlayListDao(context);
    }

    public void insert(SSVideoPlayListBean bean) {
        ContentValues values = new ContentValues();
        values.put("series_id", bean.strSeriesId);
        values.put("video_id", bean.strVideoId);
        values.put("module_id", bean.moduleId);
        values.put("current_play", bean.nCurrentPlay);
        values.put("current_play_time", bean.nCurrentPlayTime);
        values.put("file_name", bean.strVideoFileName);
        values.put("video_name", bean.strVideoName);
        // REPLACE deletes the old row for this series first, so progress and max_progress, which
        // are not in values, end up NULL.
        database.getWritableDatabase().insertWithOnConflict("play_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public SSVideoPlayListBean query(String seriesId) throws SQLException {
        // Only six columns are read; progress and max_progress are not loaded into the bean.
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT video_id, module_id, current_play, current_play_time, file_name, video_name"
                        + " FROM play_list WHERE series_id = ?", new String[]{seriesId})) {
            // When the series has no row, the method returns null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            SSVideoPlayListBean bean = new SSVideoPlayListBean();
            bean.strSeriesId = seriesId;
            bean.strVideoId = cursor.getString(0);
            bean.moduleId = cursor.getString(1);
            bean.nCurrentPlay = cursor.getInt(2);
            bean.nCurrentPlayTime = cursor.getInt(3);
            bean.strVideoFileName = cursor.getString(4);
            bean.strVideoName = cursor.getString(5);
            return bean;
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    public void updateProgress(String seriesId, int currentPlay, int progress, int playTime, int max, String moduleId, String fileName) {
        ContentValues values = new ContentValues();
        values.put("current_play", currentPlay);
        values.put("progress", progress);
        values.put("current_play_time", playTime);
        values.put("max_progress", max);
        values.put("module_id", moduleId);
        values.put("file_name", fileName);
        // Changes only an existing row. If the series has no row yet, nothing is written, and the
        // returned count is ignored.
        database.getWritableDatabase().update("play_list", values, "series_id = ?", new String[]{seriesId});
    }

    public void updateCurrentPlay(String seriesId, int currentPlay, String moduleId) {
        ContentValues values = new ContentValues();
        values.put("current_play", currentPlay);
        values.put("module_id", moduleId);
        // Leaves the time, progress and file columns as they were.
        database.getWritableDatabase().update("play_list", values, "series_id = ?", new String[]{seriesId});
    }

    public void delete(String seriesId) {
        database.getWritableDatabase().delete("play_list", "series_id = ?", new String[]{seriesId});
    }
}
