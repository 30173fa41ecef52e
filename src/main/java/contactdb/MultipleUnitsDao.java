/*
 * Keeps the user's units in the unit table as an fid column plus the record as JSON. Reads return
 * every row in table order. The DAO is cached like the others and rebuilt when the helper changes.
 */
package contactdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.study.contacts.MultipleUnitsInfo;

import java.util.List;

import json.HttpJsonClient;

/**
 * The units the user belongs to.
 */
public class MultipleUnitsDao {

    private static MultipleUnitsDao instance;
    private final ContactsDbHelper helper;

    private MultipleUnitsDao(Context context) {
        helper = ContactsDbHelper.getInstance(context);
    }

    public static synchronized MultipleUnitsDao getInstance(Context context) {
        if (instance == null || instance.helper != ContactsDbHelper.getInstance(context)) {
            instance = new MultipleUnitsDao(context);
        }
        return instance;
    }

    public List<MultipleUnitsInfo> getAll() {
        return helper.query(MultipleUnitsInfo.class, "SELECT json FROM unit");
    }

    /**
     * Gives the same result as getAll.
     */
    public List<MultipleUnitsInfo> queryUnits() {
        return getAll();
    }

    public boolean deleteAll() {
        helper.getWritableDatabase().delete("unit", null, null);
        return true;
    }

    /**
     * One transaction; an empty list commits nothing and returns true. The table has no key, so
     * duplicates are kept.
     */
    public boolean insertAll(List<MultipleUnitsInfo> units) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (MultipleUnitsInfo unit : units) {
                db.insert("unit", null, values(unit));
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public boolean update(MultipleUnitsInfo unit) {
        // Finds rows by fid and returns false when none match; it never inserts. If several rows
        // share the fid, all of them are overwritten.
        return helper.getWritableDatabase().update("unit", values(unit), "fid = ?", new String[]{unit.getFid()}) > 0;
    }

    /**
     * The fid column mirrors unit.getFid so that update can find the row again.
     */
    private static ContentValues values(MultipleUnitsInfo unit) {
        ContentValues values = new ContentValues();
        values.put("fid", unit.getFid());
        values.put("json", HttpJsonClient.toJson(unit));
        return values;
    }
}
