/*
 * Reply wrapper for a shared note: the NoteInfo, readable through getNote, and the public
 * currentUser.
 */
package com.elnoren.mobile.note.bean;

import com.elnoren.mobile.note.NoteInfo;

/**
 * A shared note reply: the note and the user it was read for.
 */
public class CooperateNote {

    private NoteInfo note;
    public UserInfo currentUser;

    public NoteInfo getNote() {
        return note;
    }
}
