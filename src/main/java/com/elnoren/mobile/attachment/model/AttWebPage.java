package com.elnoren.mobile.attachment.model;

/**
 * A web page as an attachment.
 */
public class AttWebPage {

    public String title;
    public String url;
    public int toolbarType;
    public String logo;
    public String chapter;
    public String extract;
    public String content;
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
