/*
 * Keeps one SQLite file per user, notice_<uid>.db, and caches a helper per uid in a static map so
 * repeated getInstance calls share it. Notices are stored as JSON text and decoded with
 * HttpJsonClient.fromJson.
 */
package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.HashMap;
import java.util.Map;

import app.AppContextProvider;
import json.HttpJsonClient;

/**
 * The notices kept on the device for one user, each as its JSON under its id and send tag.
 */
public class NoticeDao extends SQLiteOpenHelper {

    public NoticeDao(Context context, String uid) {
        super(context, "notice_" + uid + ".db", null, 1);
    }

    private static final Map<String, NoticeDao> INSTANCES = new HashMap<>();

    /**
     * synchronized guards the check-and-put on the shared HashMap; the public constructor bypasses
     * this cache.
     */
    public static synchronized NoticeDao getInstance(String uid) {
        NoticeDao dao = INSTANCES.get(uid);
        if (dao == null) {
            dao = new NoticeDao(AppContextProvider.getContext(), uid);
            INSTANCES.put(uid, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is the pair (id, sendTag), so the same id under two send tags is two rows.
        db.execSQL("CREATE TABLE notice (id INTEGER, sendTag INTEGER, data TEXT, PRIMARY KEY (id, sendTag))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public NoticeInfo getNotice(int id, int sendTag) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM notice WHERE id = ? AND sendTag = ?",
                new String[]{String.valueOf(id), String.valueOf(sendTag)})) {
            return cursor.moveToFirst() ? HttpJsonClient.fromJson(cursor.getString(0), NoticeInfo.class) : null;
        }
    }

    /**
     * Removes the stored copies of the notice with this uuid.
     */
    public void deleteNotice(String uuid) {
        // Matches by text inside the stored JSON. It finds only rows whose data has the key and
        // value written exactly as "uu_id":"<uuid>", with no space after the colon, and it deletes
        // all such rows.
        getWritableDatabase().delete("notice", "data LIKE ?", new String[]{"%\"uu_id\":\"" + uuid + "\"%"});
    }
}
