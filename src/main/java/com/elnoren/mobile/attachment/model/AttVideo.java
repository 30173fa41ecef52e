/*
 * Holds a video's ids, title, cover, local path, sizes, duration and type. Getters and setters
 * cover different fields: the title, cover, path and sizing values have setters, while the ids and
 * url have only getters. It implements Serializable, so any field added here must be serializable
 * too.
 */
package com.elnoren.mobile.attachment.model;

import java.io.Serializable;

/**
 * A video attached to a message.
 */
public class AttVideo implements Serializable {
    /**
     * objectId2 and objectId are separate fields with separate getters, and nothing here links
     * them.
     */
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

    public long fileLength;

    public String file_path;

    /**
     * Kept apart from fileLength; this class fixes no unit for either value.
     */
    public long videoLength;

    public String type;

    public int videoWidth;

    public int videoHeight;

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String objectId;

    public String url;

    public String getObjectId() {
        return objectId;
    }

    public String getUrl() {
        return url;
    }

    public String getFile_path() {
        return file_path;
    }

    public long getFileLength() {
        return fileLength;
    }
}
