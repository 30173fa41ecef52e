/*
 * Public fields read through getters only; nothing here checks which form cover takes or whether
 * the URL is well formed.
 */
package com.elnoren.mobile.rklive;

/**
 * What a live session shares: title, text, cover (a URL or a drawable name) and the page URL.
 */
public class RkShareParams {
    public String title;
    public String content;
    public String cover;
    public String webUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
