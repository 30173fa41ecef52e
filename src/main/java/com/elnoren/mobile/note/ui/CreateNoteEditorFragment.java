package com.elnoren.mobile.note.ui;

import androidx.fragment.app.Fragment;

/**
 * The editor of a new note.
 */
public class CreateNoteEditorFragment extends Fragment {

    /**
     * The id a note has while it is not saved yet.
     */
    public static final String NEW_NOTE_ID = "new_note";
}
