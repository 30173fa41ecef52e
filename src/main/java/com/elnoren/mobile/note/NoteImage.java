package com.elnoren.mobile.note;

/**
 * An image inserted into a note.
 */
public class NoteImage {
}
