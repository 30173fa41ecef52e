/*
 * Stores each special-care entry as a row of the special_care table, with ftuid in its own column
 * and the whole object serialized to JSON in the json column. Reads rebuild objects from that JSON
 * alone, so fields with no column of their own still make the round trip. Every method opens the
 * database through the helper on the calling thread.
 */
package caredao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.dao.care.SpecialCareInfo;

import java.util.ArrayList;
import java.util.List;

import json.HttpJsonClient;

/**
 * Reads and writes the special-care list.
 */
public class SpecialCareDao {

    private final SQLiteOpenHelper helper;

    public SpecialCareDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public List<SpecialCareInfo> getAll() {
        List<SpecialCareInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor even when parsing a row throws; an empty table
        // gives an empty list.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT json FROM special_care", null)) {
            while (cursor.moveToNext()) {
                list.add(HttpJsonClient.fromJson(cursor.getString(0), SpecialCareInfo.class));
            }
        }
        return list;
    }

    public long insert(SpecialCareInfo info) {
        ContentValues values = new ContentValues();
        values.put("ftuid", info.getFtuid());
        values.put("json", HttpJsonClient.toJson(info));
        // CONFLICT_REPLACE replaces a row that clashes on a unique or primary key instead of
        // failing; the call returns the new row id, or -1 on error.
        return helper.getWritableDatabase().insertWithOnConflict("special_care", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Inserts the entries one by one, each as its own write, and returns their row ids in list
     * order; an empty list gives an empty array.
     */
    public long[] insertAll(List<SpecialCareInfo> list) {
        long[] ids = new long[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = insert(list.get(i));
        }
        return ids;
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that ftuid.
     */
    public int delete(String ftuid) {
        return helper.getWritableDatabase().delete("special_care", "ftuid = ?", new String[]{ftuid});
    }

    /**
     * A null where clause removes every row; the call returns how many were removed.
     */
    public int deleteAll() {
        return helper.getWritableDatabase().delete("special_care", null, null);
    }
}
