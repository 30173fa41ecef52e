package com.elnoren.mobile.attachment.model;

import java.io.Serializable;

/**
 * A video attached to a note: its cloud ids, its URL, the local file path and its size.
 */
public class AttVideo implements Serializable {
    public String objectId;
    public String objectId2;
    public String url;
    public String file_path;
    public long fileLength;

    public String getObjectId() {
        return objectId;
    }

    public String getObjectId2() {
        return objectId2;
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
