/*
 * Owns the SQLite file behind the contact DAOs and creates its four tables. Each row stores a
 * record as JSON text plus the columns used in WHERE clauses. The DAOs call its query, count and
 * fid-pruning helpers. Records are rebuilt only from the json column, so a value held only in a
 * lookup column is not seen on read.
 */
package contactdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import json.HttpJsonClient;

/**
 * The local contacts database: units, departments, persons and person-department relations.
 * Each row keeps its record as JSON beside the columns it is looked up by.
 */
public class ContactsDbHelper extends SQLiteOpenHelper {

    /**
     * The shared helper, replaced whenever a different application context asks for it.
     */
    private static ContactsDbHelper instance;
    private final Context appContext;

    private ContactsDbHelper(Context context) {
        super(context, "contacts.db", null, 1);
        appContext = context;
    }

    /**
     * One helper for the application (a new application, as in each test, gets its own).
     */
    public static synchronized ContactsDbHelper getInstance(Context context) {
        // Compares the application context by identity, so all activities of one app share a
        // helper and a new Application object gets a fresh one.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ContactsDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE unit (fid TEXT, json TEXT)");
        db.execSQL("CREATE TABLE dept (id TEXT, pid TEXT, fid TEXT, custom INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE person (uid TEXT, fid TEXT, cata INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE person_dept (uid TEXT, deptid INTEGER, fid TEXT, json TEXT)");
    }

    /**
     * Not reached while the version passed to the constructor stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The records of the rows that a query's first column holds as JSON.
     */
    public <T> List<T> query(Type type, String sql, String... args) {
        // Rows come back in cursor order; an empty result gives an empty list, never null.
        List<T> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Column 0 must hold the JSON; every query the DAOs pass here selects json first.
                list.add(HttpJsonClient.fromJson(cursor.getString(0), type));
            }
        }
        return list;
    }

    public int count(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            // No row gives 0; the COUNT(*) queries used here always return exactly one row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Deletes the rows of table whose fid is not in a comma list such as "456,789,-1,".
     */
    public boolean deleteNotInFids(String table, String fids) {
        List<String> kept = new ArrayList<>();
        StringBuilder marks = new StringBuilder();
        for (String fid : fids.split(",")) {
            if (!fid.isEmpty()) {
                kept.add(fid);
                // One placeholder per kept fid, comma-separated, with no leading comma.
                marks.append(marks.length() > 0 ? ",?" : "?");
            }
        }
        // When no fid is left, as for "" or ",", the where clause is null and every row of the
        // table is deleted.
        getWritableDatabase().delete(table, kept.isEmpty() ? null : "fid NOT IN (" + marks + ")",
                kept.toArray(new String[0]));
        return true;
    }
}
