/*
 * Plain holder that pairs a preloaded page's JSON result with its NoteInfo; both fields start null
 * and are set separately through the setters.
 */
package com.elnoren.mobile.webapp.preload.bean;

import com.elnoren.mobile.note.NoteInfo;

/**
 * A preloaded page's data: the JSON to hand to the page and the note it holds.
 */
public class PreloadData {

    private String result;
    private NoteInfo noteInfo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public void setNoteInfo(NoteInfo noteInfo) {
        this.noteInfo = noteInfo;
    }
}
