/*
 * Plain holder of the file path of one downloaded video.
 */
package com.elnoren.video.database;

/**
 * A downloaded video of a series and where it lies.
 */
public class SSVideoLocalVideoBean {

    public String localPath;

    public String getLocalPath() {
        return localPath;
    }
}
