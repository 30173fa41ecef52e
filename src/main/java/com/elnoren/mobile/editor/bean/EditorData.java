/*
 * Gathers one note's editor state: its id, its attachment list and its coopResource text.
 * setAttachmentList stores the caller's list reference, so later changes made through that
 * reference show here too.
 */
package com.elnoren.mobile.editor.bean;

import com.elnoren.mobile.attachment.Attachment;
import java.util.ArrayList;

/**
 * What the note editor holds for one note: its attachments and its co-editing resource.
 */
public class EditorData {
    public String id;

    public ArrayList<Attachment> attachmentList;

    public String coopResource;

    public String getId() {
        return id;
    }

    public void setAttachmentList(ArrayList<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public String getCoopResource() {
        return coopResource;
    }
}
