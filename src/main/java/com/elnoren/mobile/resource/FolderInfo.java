/*
 * Has a getter and a setter for cfid, only a setter for the name and only a getter for cpi; cfid
 * is 0 and the strings null until set.
 */
package com.elnoren.mobile.resource;

/**
 * The contents of a folder: its name and its own folder id, which its children name as cfid.
 */
public class FolderInfo {

    public String folderName;
    public long cfid;
    public String cpi;

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public String getCpi() {
        return cpi;
    }
}
