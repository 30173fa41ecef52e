/*
 * SQLite store that maps each note file's checksum, object id and URL to its local copy. A single
 * lazily created helper opens note_files.db. find reads one row by any of the three keys, update
 * rewrites every matching row, and insert always adds a new row. Callers must insert first,
 * because update on a missing key changes nothing.
 */
package hh;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.note.bean.FileRelation;

/**
 * file_table: the remote files of notes and their local copies.
 */
public class FileRelationDao extends SQLiteOpenHelper {

    public static final String TABLE = "file_table";
    public static FileRelationDao instance;

    public static synchronized FileRelationDao getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the helper does not hold on to an activity.
            instance = new FileRelationDao(context.getApplicationContext());
        }
        return instance;
    }

    private FileRelationDao(Context context) {
        super(context, "note_files.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a key or unique, so inserting the same relation twice leaves two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (crc TEXT, objectid TEXT, url TEXT, local_uri TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public FileRelation findByObjectId2(String objectId2) {
        return find("objectid", objectId2);
    }

    public FileRelation findByCrc(String crc) {
        return find("crc", crc);
    }

    public FileRelation findByUrl(String url) {
        return find("url", url);
    }

    private FileRelation find(String column, String value) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"crc", "objectid", "url", "local_uri"},
                column + "=?", new String[]{value}, null, null, null, "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            FileRelation relation = new FileRelation();
            // Column indexes follow the projection order given to the query.
            relation.setCrc(c.getString(0));
            relation.setObjectid(c.getString(1));
            relation.setUrl(c.getString(2));
            relation.setLocalUri(c.getString(3));
            return relation;
        }
    }

    public void updateByObjectId2(FileRelation relation) {
        update("objectid", relation.getObjectid(), relation);
    }

    public void updateByCrc(FileRelation relation) {
        update("crc", relation.getCrc(), relation);
    }

    public void updateByUrl(FileRelation relation) {
        update("url", relation.getUrl(), relation);
    }

    private void update(String column, String value, FileRelation relation) {
        // All four columns are rewritten, including the lookup column, which keeps the value it
        // was matched on.
        getWritableDatabase().update(TABLE, values(relation), column + "=?", new String[]{value});
    }

    public void insert(FileRelation relation) {
        getWritableDatabase().insert(TABLE, null, values(relation));
    }

    private static ContentValues values(FileRelation relation) {
        ContentValues values = new ContentValues();
        values.put("crc", relation.getCrc());
        values.put("objectid", relation.getObjectid());
        values.put("url", relation.getUrl());
        values.put("local_uri", relation.getLocalUri());
        return values;
    }
}
