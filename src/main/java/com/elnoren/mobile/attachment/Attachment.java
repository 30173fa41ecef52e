package com.elnoren.mobile.attachment;

import com.elnoren.mobile.attachment.model.AttVideo;

import java.io.Serializable;

/**
 * Something attached to a note or message; attachmentType tells which of the parts is set.
 */
public class Attachment implements Serializable {
    public int attachmentType;
    public AttVideo att_video;

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAtt_video(AttVideo att_video) {
        this.att_video = att_video;
    }
}
