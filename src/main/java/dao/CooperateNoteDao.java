/*
 * Keeps shared notes in their own file, cooperate_note.db, with a table of the same name, and
 * reuses all of NoteDao's read and write logic.
 */
package dao;

import android.content.Context;

/**
 * The shared (cooperate) notes stored on the device.
 */
public class CooperateNoteDao extends NoteDao {

    /**
     * Declared here instead of inherited, so this singleton is separate from NoteDao.instance.
     */
    public static CooperateNoteDao instance;

    private CooperateNoteDao(Context context) {
        super(context, "cooperate_note");
    }

    public static synchronized CooperateNoteDao getInstance(Context context) {
        if (instance == null) {
            instance = new CooperateNoteDao(context.getApplicationContext());
        }
        return instance;
    }
}
