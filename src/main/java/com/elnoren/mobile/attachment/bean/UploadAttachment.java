package com.elnoren.mobile.attachment.bean;

import com.elnoren.mobile.attachment.Attachment;

/**
 * An attachment waiting to be uploaded for the note with this id; from tells which kind of note.
 */
public class UploadAttachment {

    public Attachment attachment;
    public int attachmentType;
    public int isUploaded;
    public String id;
    public int from;

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
