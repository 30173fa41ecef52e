/*
 * Bundles the input of a forward: source type and mode as plain ints, the picked attachments and
 * any extra source data. ForwardRules reads it to decide whether the forward may go ahead.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.attachment.Attachment;
import java.util.List;

/**
 * What a forward starts from: the source type, the mode and the items.
 */
public class ForwardParams {

    public int sourceType;
    public int forwardMode;
    /**
     * Starts as an empty list, so it is null only if a caller assigns null.
     */
    public List<Attachment> attachmentList = new java.util.ArrayList<>();
    public SourceData sourceData;

    public int getSourceType() {
        return sourceType;
    }

    public int getForwardMode() {
        return forwardMode;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public SourceData getSourceData() {
        return sourceData;
    }
}
