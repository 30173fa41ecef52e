package com.elnoren.mobile.attachment.model;

/**
 * A video attached to a message.
 */
public class AttVideo {

    public String objectId2;
    public String resid;
    public String fileTitle;
    public String coverUrl;

    public String getObjectId2() {
        return objectId2;
    }

    public String getResid() {
        return resid;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
