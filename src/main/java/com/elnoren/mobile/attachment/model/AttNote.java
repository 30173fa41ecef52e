/*
 * Holds a note's ids, creator, images, title, text, share link, extension and notebook details,
 * each returned unchanged by its getter.
 */
package com.elnoren.mobile.attachment.model;

import java.util.List;

/**
 * A note attached to a message.
 */
public class AttNote {

    public String cid;
    public String creatorId;
    public String creatorName;
    /**
     * An int flag, not a boolean; this class gives no meaning to its values.
     */
    public int isRtf;
    /**
     * May be null or empty; nothing here fills in a default list.
     */
    public List<String> images;
    public String title;
    public String contentTxt;
    public String shareUrl;
    public String extension;
    public String noteBookCid;
    public String noteBookName;
    /**
     * A boolean with an is-style getter, unlike the int flags elsewhere in this class.
     */
    public boolean cooperateNote;

    public String getNoteBookCid() {
        return noteBookCid;
    }

    public String getNoteBookName() {
        return noteBookName;
    }

    public boolean isCooperateNote() {
        return cooperateNote;
    }

    public String getCid() {
        return cid;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getIsRtf() {
        return isRtf;
    }

    public List<String> getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getContentTxt() {
        return contentTxt;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getExtension() {
        return extension;
    }
}
