package com.elnoren.mobile.note;

/**
 * A notebook (folder of notes).
 */
public class NoteBook {
}
