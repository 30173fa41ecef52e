/*
 * Holds a micro course's cover, title, link, ids and creator name as public fields with getters
 * only, so code that fills it assigns the fields directly.
 */
package com.elnoren.mobile.attachment.model;

/**
 * A micro course attached to a message.
 */
public class MicroCourse {

    public String cover;
    /**
     * Stored as a long number; this class fixes no unit or epoch for it.
     */
    public long insertTime;
    public String puid;
    public String title;
    public String url;
    public String uuid;
    public String createrName;

    public String getCover() {
        return cover;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public String getPuid() {
        return puid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCreaterName() {
        return createrName;
    }
}
