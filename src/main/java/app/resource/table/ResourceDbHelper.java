/*
 * Keeps resource rows in a SQLite database through a process-wide helper obtained from
 * getInstance. Rows in resources are matched by owner, cataid and res_key. save updates a matching
 * row or else inserts one. saveResources swaps an owner's whole set in one transaction, and
 * getResources reads the set back sorted by norder. The schema is version 1, and onUpgrade does
 * nothing.
 */
package app.resource.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of each user's resource library (table "resources"), and the resources placed
 * on the home page (table "home_resources").
 */
public class ResourceDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "resources.db";

    private static ResourceDbHelper instance;

    public static synchronized ResourceDbHelper getInstance(Context context) {
        if (instance == null) {
            // Using the application context lets the single instance outlive any activity that
            // first asked for it.
            instance = new ResourceDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public ResourceDbHelper(Context context) {
        // Version 1 with no cursor factory; the database file is opened lazily on the first call
        // to getReadableDatabase or getWritableDatabase.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so SQL itself does not stop duplicate
        // rows; save avoids adding one by trying an update first.
        db.execSQL("CREATE TABLE resources (owner TEXT, cataid TEXT, cata_name TEXT, res_key TEXT, cfid INTEGER,"
                + " content TEXT, topsign INTEGER, norder INTEGER)");
        db.execSQL("CREATE TABLE home_resources (user_id TEXT, cataid TEXT, res_key TEXT, resource_json TEXT,"
                + " update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Resource> getResources(String owner) {
        List<Resource> list = new ArrayList<>();
        // Passing null columns selects all of them; ordering by norder returns the owner's items
        // in their stored position, or an empty list when the owner has none.
        try (Cursor c = getReadableDatabase().query("resources", null, "owner = ?", new String[]{owner},
                null, null, "norder")) {
            while (c.moveToNext()) {
                Resource r = new Resource();
                // The owner comes from the argument, not from the cursor.
                r.setOwner(owner);
                r.setCataid(c.getString(c.getColumnIndexOrThrow("cataid")));
                r.setCataName(c.getString(c.getColumnIndexOrThrow("cata_name")));
                r.setKey(c.getString(c.getColumnIndexOrThrow("res_key")));
                r.setCfid(c.getLong(c.getColumnIndexOrThrow("cfid")));
                r.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                r.setTopsign(c.getInt(c.getColumnIndexOrThrow("topsign")));
                r.setOrder(c.getInt(c.getColumnIndexOrThrow("norder")));
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Replaces the owner's whole library with the list.
     */
    public void saveResources(String owner, List<Resource> resources) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting and re-inserting inside one transaction keeps readers from seeing a
            // half-replaced library. If anything throws, endTransaction runs without
            // setTransactionSuccessful and rolls back, so the old rows stay.
            db.delete("resources", "owner = ?", new String[]{owner});
            for (Resource r : resources) {
                // Each resource is stamped with this owner, overwriting whatever owner it had, so
                // the objects in the caller's list are changed.
                r.setOwner(owner);
                insert(r);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Finds rows by owner, cataid and key, then compares the cpi parsed from each row's content. A
     * row whose contents is not a FolderInfo counts as cpi "", so passing "" matches it. A null
     * cpi argument becomes the text "null" through String.valueOf.
     */
    public boolean exists(String owner, String cataid, String key, String cpi) {
        try (Cursor c = getReadableDatabase().query("resources", null, "owner = ? AND cataid = ? AND res_key = ?",
                new String[]{owner, cataid, key}, null, null, null)) {
            while (c.moveToNext()) {
                Resource r = new Resource();
                // Only cataid and content are filled in; these are all that getContents is given
                // on this temporary Resource.
                r.setCataid(cataid);
                r.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                Object contents = r.getContents();
                String rowCpi = contents instanceof FolderInfo
                        ? ((FolderInfo) contents).getCpi() : "";
                if (String.valueOf(cpi).equals(String.valueOf(rowCpi == null ? "" : rowCpi))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void insert(Resource r) {
        // Always adds a new row and never looks for an existing row with the same key.
        getWritableDatabase().insert("resources", null, values(r));
    }

    /**
     * Updates the owner's row of the resource, or adds it.
     */
    public void save(Resource r) {
        // The owner field is read directly, so the resource must already carry its owner. update
        // returns the number of rows changed; 0 means no row had that owner, cataid and key, so a
        // new row is inserted.
        String[] args = {r.owner, r.getCataid(), r.getKey()};
        if (getWritableDatabase().update("resources", values(r), "owner = ? AND cataid = ? AND res_key = ?", args) == 0) {
            insert(r);
        }
    }

    private ContentValues values(Resource r) {
        ContentValues v = new ContentValues();
        // owner, cataName, topsign and order are read as fields, and the other values through
        // getters; the keys are the table's column names.
        v.put("owner", r.owner);
        v.put("cataid", r.getCataid());
        v.put("cata_name", r.cataName);
        v.put("res_key", r.getKey());
        v.put("cfid", r.getCfid());
        v.put("content", r.getContent());
        v.put("topsign", r.topsign);
        v.put("norder", r.order);
        return v;
    }
}
