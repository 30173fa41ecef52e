/*
 * Holds a web page's link, title, logo and text for display in a message. Every field is public,
 * so the getters and setters add no checks, and any field can also be read or written directly.
 */
package com.elnoren.mobile.attachment.model;

/**
 * A web page attached to a message.
 */
public class AttWebPage {
    public String url;

    public String title;

    /**
     * Has no setter here, so code that sets it assigns the public field directly.
     */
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

    /**
     * chapter, extract and showContent have setters but no getters, so readers use the fields
     * themselves.
     */
    public String chapter;

    public String extract;

    public int showContent;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setExtract(String extract) {
        this.extract = extract;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShowContent(int showContent) {
        this.showContent = showContent;
    }
}
