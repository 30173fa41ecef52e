package com.elnoren.mobile.clouddisk.bean;

/**
 * A file stored on the cloud disk, known by its objectId.
 */
public class CloudDiskFile1 {

    public String objectId;

    public String getObjectId() {
        return objectId;
    }
}
