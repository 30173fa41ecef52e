/*
 * Describes one cloud-disk entry by id, name, size, suffix and thumbnail, with int flags isMirror
 * and hidden, a folder flag and a file count.
 */
package com.elnoren.mobile.attachment.model;

/**
 * A cloud-disk file attached to a message.
 */
public class AttCloudDiskFile {
    public String resid;

    public String name;

    /**
     * The size is kept as a string, so callers doing arithmetic must parse it.
     */
    public String size;

    public String suffix;

    public String thumbnail;

    public int isMirror;

    public int hidden;

    public boolean folder;

    /**
     * The files a folder holds.
     */
    public int filenum;

    public String getResid() {
        return resid;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getIsMirror() {
        return isMirror;
    }
}
