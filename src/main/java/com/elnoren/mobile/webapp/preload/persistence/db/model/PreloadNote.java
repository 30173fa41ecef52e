/*
 * Mutable bean for one cached note: its id, the response JSON, an integer version and a creation
 * time held as a long.
 */
package com.elnoren.mobile.webapp.preload.persistence.db.model;

/**
 * A cached note response: the server JSON, its version and when it was saved.
 */
public class PreloadNote {

    private String noteId;
    private String data;
    /**
     * Zero until set, since an int field cannot be null.
     */
    private int version;
    private long createTime;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
