/*
 * Appends play records to VideoDatabase's play_record table.
 */
package database;

import android.content.ContentValues;
import android.content.Context;

import com.elnoren.video.document.VideoPlayRecordInfo;

/**
 * Records of the series videos played.
 */
public class RecordDao {

    private final VideoDatabase database;

    private RecordDao(Context context) {
        database = new VideoDatabase(context);
    }

    public static RecordDao getInstance(Context context) {
        return new RecordDao(context);
    }

    public void save(VideoPlayRecordInfo info) {
        ContentValues values = new ContentValues();
        values.put("series_id", info.seriesId);
        values.put("episode", info.videoEpisode);
        values.put("total_length", info.totlaLength);
        values.put("play_length", info.playLength);
        // The time is taken at save, in milliseconds since the epoch, not from info.
        values.put("time", System.currentTimeMillis());
        // Always inserts a new row under its own autoincrement id, so repeated saves for one
        // series and episode build a history instead of replacing.
        database.getWritableDatabase().insert("play_record", null, values);
    }
}
