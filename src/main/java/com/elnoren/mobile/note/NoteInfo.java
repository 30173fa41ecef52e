/*
 * Plain holder of a note as the note page shows it. convertFromNote builds one from a Note but
 * copies only cid, title, content, coopResource and extension. The creater fields, the read counts
 * and the isNewNote and isRtf values stay null or 0 until their setters run.
 */
package com.elnoren.mobile.note;

/**
 * A note as the server sends it to the note page.
 */
public class NoteInfo {

    private String cid;
    private String title;
    private String content;
    private String coopResource;
    private String extension;
    /**
     * The creater* fields, spelled as they stand, stay unset after convertFromNote and are only
     * written through their setters.
     */
    private String createrId;
    private String createrPuid;
    private String createrName;
    private String createrPic;
    /**
     * The counts are only written through setters; no getter in this class reads them.
     */
    private int readCount;
    private int readPersonCount;
    private int isNewNote;
    private int isRtf;

    /**
     * Throws NullPointerException for a null note. The copied values are Strings, so sharing them
     * with the Note is harmless.
     */
    public static NoteInfo convertFromNote(Note note) {
        NoteInfo info = new NoteInfo();
        info.cid = note.getCid();
        info.title = note.getTitle();
        info.content = note.getContent();
        info.coopResource = note.getCoopResource();
        info.extension = note.getExtension();
        return info;
    }

    public String getCoopResource() {
        return coopResource;
    }

    public void setCoopResource(String coopResource) {
        this.coopResource = coopResource;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterPuid() {
        return createrPuid;
    }

    public void setCreaterPuid(String createrPuid) {
        this.createrPuid = createrPuid;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setCreaterPic(String createrPic) {
        this.createrPic = createrPic;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public void setIsNewNote(int isNewNote) {
        this.isNewNote = isNewNote;
    }

    public void setIsRtf(int isRtf) {
        this.isRtf = isRtf;
    }
}
