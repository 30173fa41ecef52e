/*
 * Carries the part of a forward that is not the attachment list: text, picture and video lists, a
 * chat attachment, a web resource as a JSON string and a source type. ForwardRules reads the
 * picture list and treats null as empty.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.attachment.Attachment;
import java.util.List;

/**
 * What is forwarded beside the attachments.
 */
public class SourceData {

    public String textContent;
    public List<ForwardPictureInfo> pictureInfoList;
    public List<ForwardVideoInfo> videoInfoList;
    public Attachment chatAttachment;
    /**
     * Kept as raw JSON text, and nothing here parses it.
     */
    public String resWebJson;
    /**
     * Set apart from ForwardParams.sourceType, and nothing here keeps the two in step.
     */
    public int sourceType;

    public void setChatAttachment(Attachment chatAttachment) {
        this.chatAttachment = chatAttachment;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getTextContent() {
        return textContent;
    }

    public List<ForwardPictureInfo> getPictureInfoList() {
        return pictureInfoList;
    }

    public List<ForwardVideoInfo> getVideoInfoList() {
        return videoInfoList;
    }

    public Attachment getChatAttachment() {
        return chatAttachment;
    }

    public String getResWebJson() {
        return resWebJson;
    }
}
