/*
 * Maps PreloadNote objects to rows of the preload_note table, using a database handle supplied by
 * the caller. getNote reads one row by note_id, and getVersion builds on it. insert replaces any
 * row that conflicts with the new one, and the two deletes remove rows by id or by age.
 */
package preloaddb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.webapp.preload.persistence.db.model.PreloadNote;

/**
 * Reads and writes the preload_note table.
 */
public class PreloadNoteDao {

    private final SQLiteDatabase db;

    public PreloadNoteDao(SQLiteDatabase db) {
        this.db = db;
    }

    public PreloadNote getNote(String noteId) {
        // The column order in the SELECT fixes the indexes 0, 1 and 2 read below;
        // try-with-resources closes the cursor, also on the early return.
        try (Cursor c = db.rawQuery("SELECT data, version, create_time FROM preload_note WHERE note_id = ?",
                new String[]{noteId})) {
            // No row for the id gives null; when several rows match, only the first is read.
            if (!c.moveToFirst()) {
                return null;
            }
            PreloadNote note = new PreloadNote();
            note.setNoteId(noteId);
            note.setData(c.getString(0));
            note.setVersion(c.getInt(1));
            note.setCreateTime(c.getLong(2));
            return note;
        }
    }

    /**
     * The stored version, or -1 when the note is not stored.
     */
    public int getVersion(String noteId) {
        PreloadNote note = getNote(noteId);
        // -1 stands for a note that isn't stored, so a caller comparing versions needs no null
        // check.
        return note == null ? -1 : note.getVersion();
    }

    /**
     * Inserts the note, replacing a stored one with the same id.
     */
    public void insert(PreloadNote note) {
        ContentValues values = new ContentValues();
        values.put("note_id", note.getNoteId());
        values.put("data", note.getData());
        values.put("version", note.getVersion());
        values.put("create_time", note.getCreateTime());
        // On a conflict the old row is deleted and the new one inserted, so the insert doesn't
        // fail and data, version and create_time are all taken from the new note.
        db.insertWithOnConflict("preload_note", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String noteId) {
        db.delete("preload_note", "note_id = ?", new String[]{noteId});
    }

    /**
     * Deletes the notes saved before the given time.
     */
    public void deleteExpired(long time) {
        // The comparison is strict: with time 1000, a note created at 999 is deleted and one
        // created at 1000 stays.
        db.delete("preload_note", "create_time < ?", new String[]{String.valueOf(time)});
    }
}
