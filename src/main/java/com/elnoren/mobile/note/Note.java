package com.elnoren.mobile.note;

/**
 * A note saved on this device by the editor; editStatus is not 0 while it has unsent edits.
 */
public class Note {

    private String cid;
    private String title;
    private String content;
    private String coopResource;
    private String extension;
    private int editStatus;
    private EditorData editorData;

    public String getCid() {
        return cid;
    }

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

    public EditorData getEditorData() {
        return editorData;
    }

    /**
     * What the editor keeps of an edit in progress.
     */
    public static class EditorData {

        private String coopResource;

        public String getCoopResource() {
            return coopResource;
        }
    }
}
