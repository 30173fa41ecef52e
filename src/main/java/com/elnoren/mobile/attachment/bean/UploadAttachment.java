/*
 * Wraps an Attachment together with the id and from values it is recorded under, its own copy of
 * attachmentType, and an isUploaded flag, all through plain getters and setters.
 */
package com.elnoren.mobile.attachment.bean;

import com.elnoren.mobile.attachment.Attachment;

/**
 * An attachment waiting for upload, with the note (id, from) it belongs to. isUploaded 1 = the
 * upload ended.
 */
public class UploadAttachment {
    public Attachment attachment;

    public String id;

    public int from;

    /**
     * Kept apart from the wrapped attachment's own attachmentType; nothing here keeps the two in
     * step.
     */
    public int attachmentType;

    /**
     * Starts at 0 and changes only through setIsUploaded.
     */
    public int isUploaded;

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }
}
