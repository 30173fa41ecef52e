/*
 * Stores notes in a per-table SQLite file, one row per note id, with the whole note serialized to
 * JSON. update writes through HttpJsonClient.toJson and findById reads back through
 * HttpJsonClient.GSON, so both sides must agree on the JSON form. The table name a subclass passes
 * in also names the database file.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.note.Note;

import json.HttpJsonClient;

/**
 * The notes stored on the device, one JSON row per note id.
 */
public class NoteDao extends SQLiteOpenHelper {

    public static NoteDao instance;

    public final String table;

    protected NoteDao(Context context, String table) {
        // The table "note" opens note.db, and "cooperate_note" opens cooperate_note.db, both at
        // version 1.
        super(context, table + ".db", null, 1);
        this.table = table;
    }

    public static synchronized NoteDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoteDao(context.getApplicationContext(), "note");
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Note findById(String id) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"json"}, "id = ?",
                new String[]{id}, null, null, null)) {
            // Returns null when no row has this id; at most one row can match, since id is the
            // primary key.
            return cursor.moveToFirst() ? HttpJsonClient.GSON.fromJson(cursor.getString(0), Note.class) : null;
        }
    }

    /**
     * Stores the note, replacing the row of its id.
     */
    public void update(Note note) {
        ContentValues values = new ContentValues();
        values.put("id", note.getId());
        values.put("json", HttpJsonClient.toJson(note));
        // CONFLICT_REPLACE deletes any existing row with this id before inserting, so saving the
        // same note twice leaves one row.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
