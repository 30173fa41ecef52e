/*
 * Plain holder of one clarity option. All fields are null until set, and nothing checks that url
 * is present.
 */
package com.elnoren.videoplayer.model;

/**
 * One clarity of a video: its type (such as "HD"), label and address.
 */
public class ClarityItem {

    public String type;
    public String url;
    public String clarityString;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClarityString() {
        return clarityString;
    }

    public void setClarityString(String clarityString) {
        this.clarityString = clarityString;
    }
}
