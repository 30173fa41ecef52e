/*
 * Holds the address of a page to open; setUrl returns this so calls can be chained.
 */
package com.elnoren.webkit;

/**
 * A web page to open in the app's web viewer.
 */
public class WebLink {

    public String url;

    public String getUrl() {
        return url;
    }

    public WebLink setUrl(String url) {
        this.url = url;
        return this;
    }
}
