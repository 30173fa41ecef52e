/*
 * One paragraph of a note; its text is stored as given and may be null.
 */
package com.elnoren.mobile.note;

/**
 * A paragraph of a note's text.
 */
public class NoteText {
    public String text;

    public NoteText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
