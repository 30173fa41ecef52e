package com.elnoren.mobile.note.bean;

import com.elnoren.mobile.note.NoteInfo;

import java.util.ArrayList;

/**
 * The notes picked in the note picker.
 */
public class SelectNoteData extends ArrayList<NoteInfo> {
}
