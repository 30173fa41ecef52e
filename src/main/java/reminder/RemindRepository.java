/*
 * Keeps RemindInfo reminders in a SQLite table in punch_remind.db, one row per reminder id. A
 * single process-wide instance, built from the application context, serves all callers. Reads go
 * through the private query helper, which turns each row back into a RemindInfo ordered by id, and
 * update writes every field at once.
 */
package reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.office.bean.RemindInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The punch reminders kept on the device, one table of RemindInfo rows.
 */
public class RemindRepository extends SQLiteOpenHelper {

    public static final String TABLE = "remind_info";
    /**
     * Public and mutable; getInstance fills it the first time it is called.
     */
    public static RemindRepository instance;

    public RemindRepository(Context context) {
        super(context, "punch_remind.db", null, 1);
    }

    /**
     * Synchronized, so two threads can't both see null and build two helpers; the application
     * context keeps the singleton from holding on to an activity.
     */
    public static synchronized RemindRepository getInstance(Context context) {
        if (instance == null) {
            instance = new RemindRepository(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match the keys in update and the getColumnIndexOrThrow lookups
        // in query; a misspelled name throws only when a row is read or written.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, puid TEXT, title TEXT, remindTime INTEGER,"
                + " happenTime INTEGER, repeat TEXT, open INTEGER, operation INTEGER, remindType INTEGER)");
    }

    /**
     * Empty, because the constructor only ever opens version 1 of the schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The reminder with that id, or null.
     */
    public RemindInfo getRemindInfo(long id) {
        // Reuses the general query; id is the primary key, so at most one row matches.
        List<RemindInfo> list = query("id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<RemindInfo> queryByPuid(String puid) {
        // The reminders of one user, in id order, or an empty list when there are none.
        return query("puid = ?", puid);
    }

    /**
     * Stores the reminder, replacing the one with its id.
     */
    public void update(RemindInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.id);
        values.put("puid", info.puid);
        values.put("title", info.title);
        values.put("remindTime", info.remindTime);
        values.put("happenTime", info.happenTime);
        values.put("repeat", info.repeat);
        values.put("open", info.open);
        values.put("operation", info.operation);
        values.put("remindType", info.remindType);
        // With id as the primary key, CONFLICT_REPLACE makes this an upsert: a new id inserts a
        // row, and an existing id has its whole row replaced.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<RemindInfo> query(String selection, String arg) {
        List<RemindInfo> list = new ArrayList<>();
        // Null columns selects every column; try-with-resources closes the cursor even if a column
        // lookup throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection, new String[]{arg}, null, null, "id")) {
            // moveToNext starts before the first row, so the loop visits every match; with no
            // match the list stays empty.
            while (cursor.moveToNext()) {
                RemindInfo info = new RemindInfo();
                info.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                info.puid = cursor.getString(cursor.getColumnIndexOrThrow("puid"));
                info.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                info.remindTime = cursor.getLong(cursor.getColumnIndexOrThrow("remindTime"));
                info.happenTime = cursor.getLong(cursor.getColumnIndexOrThrow("happenTime"));
                info.repeat = cursor.getString(cursor.getColumnIndexOrThrow("repeat"));
                info.open = cursor.getInt(cursor.getColumnIndexOrThrow("open"));
                info.operation = cursor.getInt(cursor.getColumnIndexOrThrow("operation"));
                info.remindType = cursor.getInt(cursor.getColumnIndexOrThrow("remindType"));
                list.add(info);
            }
        }
        return list;
    }
}
