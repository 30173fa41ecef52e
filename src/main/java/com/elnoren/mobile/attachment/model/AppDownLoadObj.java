/*
 * Holds three strings (the download URL, the title and the description), each read through a
 * getter with no checks.
 */
package com.elnoren.mobile.attachment.model;

/**
 * An app download attached to a message.
 */
public class AppDownLoadObj {

    public String downloadUrl;
    public String appTitle;
    public String description;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getDescription() {
        return description;
    }
}
