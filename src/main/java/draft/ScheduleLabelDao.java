/*
 * Singleton SQLiteOpenHelper over notice_draft.db that stores each notice draft as JSON, with its
 * title and save time copied into columns for searching and sorting. save overwrites by uu_id, and
 * the two queries page through drafts newest first, both reading through the shared query helper.
 */
package draft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

import json.HttpJsonClient;

/**
 * The notice drafts kept on the device, each as its JSON under its uuid, newest first.
 */
public class ScheduleLabelDao extends SQLiteOpenHelper {

    private static ScheduleLabelDao instance;

    private ScheduleLabelDao(Context context) {
        super(context.getApplicationContext(), "notice_draft.db", null, 1);
    }

    public static synchronized ScheduleLabelDao getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleLabelDao(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE draft (uu_id TEXT PRIMARY KEY, title TEXT, updatetime INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(NoticeInfo draft) {
        ContentValues values = new ContentValues();
        values.put("uu_id", draft.getUu_id());
        values.put("title", draft.title);
        // The save time, not any time inside the draft, orders the list, so saving a draft again
        // moves it to the top.
        values.put("updatetime", System.currentTimeMillis());
        values.put("data", HttpJsonClient.toJson(draft));
        getWritableDatabase().insertWithOnConflict("draft", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The drafts from the given row on.
     */
    public List<NoticeInfo> queryDrafts(int offset) {
        // SQLite needs a LIMIT before OFFSET, and -1 means no limit, so offset 20 out of 25 drafts
        // returns the 5 oldest.
        return query("SELECT data FROM draft ORDER BY updatetime DESC LIMIT -1 OFFSET ?",
                String.valueOf(offset));
    }

    /**
     * The drafts from the given row on whose title holds the keyword.
     */
    public List<NoticeInfo> searchDrafts(String keyword, int offset) {
        // LIKE matches the keyword anywhere in the title; drafts with a NULL title never match.
        return query("SELECT data FROM draft WHERE title LIKE ? ORDER BY updatetime DESC LIMIT -1 OFFSET ?",
                "%" + keyword + "%", String.valueOf(offset));
    }

    public void delete(String uuid) {
        getWritableDatabase().delete("draft", "uu_id = ?", new String[]{uuid});
    }

    private List<NoticeInfo> query(String sql, String... args) {
        List<NoticeInfo> drafts = new ArrayList<>();
        // Parameters are bound as strings in order, so each ? must line up with args.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                drafts.add(HttpJsonClient.fromJson(cursor.getString(0), NoticeInfo.class));
            }
        }
        return drafts;
    }
}
