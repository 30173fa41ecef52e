/*
 * A process-wide SQLite helper keeps a note table of cid and JSON; getNote reads one row and
 * parses it with Gson into a Note.
 */
package notedb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.note.Note;

import json.HttpJsonClient;

/**
 * The notes the editor saved on this device, each kept as its JSON.
 */
public class CooperateNoteDao extends SQLiteOpenHelper {

    private static CooperateNoteDao instance;

    /**
     * Keeps the application context, so the singleton never holds an activity; synchronized so
     * only one helper is ever made.
     */
    public static synchronized CooperateNoteDao getInstance(Context context) {
        if (instance == null) {
            instance = new CooperateNoteDao(context.getApplicationContext());
        }
        return instance;
    }

    private CooperateNoteDao(Context context) {
        super(context, "cooperate_note.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cid is the primary key, so each note id has at most one row.
        db.execSQL("CREATE TABLE note (cid TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Note getNote(String cid) {
        // getReadableDatabase opens the file, creating it through onCreate on first use; the
        // cursor closes when the try ends, and a missing row gives null.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM note WHERE cid = ?", new String[]{cid})) {
            return c.moveToFirst() ? HttpJsonClient.GSON.fromJson(c.getString(0), Note.class) : null;
        }
    }
}
