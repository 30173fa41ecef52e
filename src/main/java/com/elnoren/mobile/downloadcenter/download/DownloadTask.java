package com.elnoren.mobile.downloadcenter.download;

/**
 * A chapter download kept on this device; its id is the chapter's id.
 */
public class DownloadTask {

    private final String id;

    public DownloadTask(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
