/*
 * Holds one note: public id, cid, attachments and editor data with plain accessors. It also holds
 * title, content, coopResource, extension and editStatus, which have getters only and are set by
 * nothing in this class; NoteInfo.convertFromNote reads them.
 */
package com.elnoren.mobile.note;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.editor.bean.EditorData;
import java.util.ArrayList;

/**
 * A note: its id, its server cid, its attachments and its editor data.
 */
public class Note {
    public String id;

    public String cid;

    /**
     * Null until setAttachment runs; getAttachment hands back this same list, not a copy.
     */
    public ArrayList<Attachment> attachment;

    public EditorData editorData;

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public ArrayList<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<Attachment> attachment) {
        this.attachment = attachment;
    }

    public EditorData getEditorData() {
        return editorData;
    }

    public void setEditorData(EditorData editorData) {
        this.editorData = editorData;
    }

    private String title;

    private String content;

    private String coopResource;

    private String extension;

    /**
     * A raw int; no values are checked here.
     */
    private int editStatus;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoopResource() {
        return coopResource;
    }

    public String getExtension() {
        return extension;
    }

    public int getEditStatus() {
        return editStatus;
    }
}
