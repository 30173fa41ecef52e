/*
 * Holds a subject's cover address, name and author behind getters only; with no setters or
 * constructor arguments, the fields stay null unless reflection fills them.
 */
package com.elnoren.mobile.personalinfo.dynamic.module;

/**
 * A subject on a profile: its cover, name and author.
 */
public class Subject {

    private String coverUrl;
    private String name;
    private String author;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }
}
