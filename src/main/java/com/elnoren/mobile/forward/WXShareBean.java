/*
 * Plain holder for a share card's link, title, body text and media string, plus a friend flag and
 * an attachment type number. The last two have setters but no getters, so readers use the public
 * fields.
 */
package com.elnoren.mobile.forward;

/**
 * The share card for WeChat and QQ: title, text, image and link.
 */
public class WXShareBean {

    public String withTargetUrl;
    public String titleText;
    public String withText;
    /**
     * Held as a string, not as image data.
     */
    public String withMedia;
    /**
     * Written only through setIsFrients; the name is used as it stands.
     */
    public boolean isFrients;
    public int attachmentType;

    public String getWithTargetUrl() {
        return withTargetUrl;
    }

    public void setWithTargetUrl(String withTargetUrl) {
        this.withTargetUrl = withTargetUrl;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getWithText() {
        return withText;
    }

    public void setWithText(String withText) {
        this.withText = withText;
    }

    public String getWithMedia() {
        return withMedia;
    }

    public void setWithMedia(String withMedia) {
        this.withMedia = withMedia;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setIsFrients(boolean isFrients) {
        this.isFrients = isFrients;
    }
}
