package com.elnoren.mobile.note.ui;

import androidx.fragment.app.Fragment;

/**
 * The editor of a new shared (cooperate) note.
 */
public class CreateCooperateNoteEditorFragment extends Fragment {

    /**
     * The id a shared note has while it is not saved yet.
     */
    public static final String NEW_NOTE_ID = "new_cooperate_note";
}
