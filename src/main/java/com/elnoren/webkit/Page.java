/*
 * Immutable pair: both fields are final and set only in the constructor, and either may be null.
 */
package com.elnoren.webkit;

/**
 * A web page that is showing: its title and address.
 */
public class Page {

    public final String title;
    public final String url;

    public Page(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
