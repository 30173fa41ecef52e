/*
 * Each setter stores its value as given, with no checks. Only uuid also has a getter, so the other
 * fields are read through the public fields. insertTime is 0 and the strings are null until set.
 */
package com.elnoren.mobile.resource;

/**
 * The contents of a micro course resource.
 */
public class ResMicroCourse {

    public String cover;
    public long insertTime;
    public String puid;
    public String title;
    public String url;
    public String uuid;

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
