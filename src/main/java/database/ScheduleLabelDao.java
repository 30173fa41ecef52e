/*
 * Looks up a series' downloaded video path in VideoDatabase's local_video table.
 */
package database;

import android.content.Context;
import android.database.Cursor;

import com.elnoren.video.database.SSVideoLocalVideoBean;

/**
 * The downloaded series videos.
 */
public class ScheduleLabelDao {

    private final VideoDatabase database;

    private ScheduleLabelDao(Context context) {
        database = new VideoDatabase(context);
    }

    public static ScheduleLabelDao getInstance(Context context) {
        return new ScheduleLabelDao(context);
    }

    /**
     * series_id is local_video's primary key, so at most one row matches. The method returns null
     * when none does, and the bean it returns carries only localPath.
     */
    public SSVideoLocalVideoBean queryBySeriesId(String seriesId) {
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT local_path FROM local_video WHERE series_id = ?", new String[]{seriesId})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SSVideoLocalVideoBean bean = new SSVideoLocalVideoBean();
            bean.localPath = cursor.getString(0);
            return bean;
        }
    }
}
