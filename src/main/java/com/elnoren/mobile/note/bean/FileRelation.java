/*
 * Links one remote file, known by crc, objectid and url, to its local copy at localUri. Each field
 * is public and also has a getter and setter.
 */
package com.elnoren.mobile.note.bean;

/**
 * A row of file_table: which remote file (crc, objectid, url) a local copy (localUri) belongs to.
 */
public class FileRelation {
    public String crc;
    public String objectid;
    public String url;
    /**
     * Kept as a URI string; nothing here checks that it points to an existing file.
     */
    public String localUri;

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getObjectid() {
        return objectid;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
}
