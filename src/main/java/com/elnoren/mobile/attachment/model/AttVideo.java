package com.elnoren.mobile.attachment.model;

/**
 * A video as an attachment; videoLength is in seconds.
 */
public class AttVideo {

    public long fileLength;
    public String file_path;
    public String fileTitle;
    public long videoLength;
    public String type;
    public int videoWidth;
    public int videoHeight;
    public String coverUrl;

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
}
