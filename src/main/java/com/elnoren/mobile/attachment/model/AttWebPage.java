package com.elnoren.mobile.attachment.model;

/**
 * A web page attached to a message.
 */
public class AttWebPage {

    public String url;
    public String title;
    public int resType;
    public String content;
    public int toolbarType;
    public String logo;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getResType() {
        return resType;
    }

    public String getContent() {
        return content;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public String getLogo() {
        return logo;
    }
}
