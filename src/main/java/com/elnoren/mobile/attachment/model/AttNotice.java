/*
 * Holds a notice's id, creator ids and name, title, content, code, logo, insert time, source type,
 * share link and send_sign, each returned unchanged by its getter.
 */
package com.elnoren.mobile.attachment.model;

/**
 * A notice attached to a message.
 */
public class AttNotice {

    /**
     * The id is kept as a long.
     */
    public long id;
    public long createrId;
    public String createrName;
    public long createrPuid;
    public String title;
    public String content;
    public String idCode;
    public String logo;
    /**
     * A long, and this class fixes no unit for it.
     */
    public long insertTime;
    public int sourceType;
    public String shareUrl;
    /**
     * An int whose values this class gives no meaning to; it is read through getSend_sign.
     */
    public int send_sign;

    public long getId() {
        return id;
    }

    public long getCreaterId() {
        return createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public long getCreaterPuid() {
        return createrPuid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIdCode() {
        return idCode;
    }

    public String getLogo() {
        return logo;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getSend_sign() {
        return send_sign;
    }
}
