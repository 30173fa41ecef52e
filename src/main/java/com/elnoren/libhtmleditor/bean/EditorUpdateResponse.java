/*
 * Plain data read through getters. version is 0 and downloadUrl is null until they are set.
 */
package com.elnoren.libhtmleditor.bean;

/**
 * A bundle's newest version and where to download it.
 */
public class EditorUpdateResponse {

    public int version;
    public String downloadUrl;

    public int getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
