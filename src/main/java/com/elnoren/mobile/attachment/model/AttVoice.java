/*
 * Holds one voice clip as plain public fields, set directly or through setters; no method reads
 * one field to change another, so each field holds only what a caller last stored.
 */
package com.elnoren.mobile.attachment.model;

/**
 * A voice attachment: its local recording until uploaded, then the cloud object id (objectId2).
 * status 2 = the upload failed.
 */
public class AttVoice {

    public String local_Path;
    public String url;
    public String objectId;
    public String objectId2;
    public String type;
    /**
     * Starts at 0, since no constructor or initializer sets it.
     */
    public int status;

    public String getLocal_Path() {
        return local_Path;
    }

    public void setLocal_Path(String local_Path) {
        this.local_Path = local_Path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId2() {
        return objectId2;
    }

    public void setObjectId2(String objectId2) {
        this.objectId2 = objectId2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
