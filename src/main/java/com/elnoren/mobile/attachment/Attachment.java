package com.elnoren.mobile.attachment;

import com.elnoren.mobile.attachment.model.AttVideo;
import com.elnoren.mobile.attachment.model.AttWebPage;

/**
 * Something attached to a note, topic or message; attachmentType tells which att_* part it holds (25 web page, 29 video).
 */
public class Attachment {

    public int attachmentType;
    public AttWebPage att_web;
    public AttVideo att_video;

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAtt_web(AttWebPage att_web) {
        this.att_web = att_web;
    }

    public void setAtt_video(AttVideo att_video) {
        this.att_video = att_video;
    }
}
