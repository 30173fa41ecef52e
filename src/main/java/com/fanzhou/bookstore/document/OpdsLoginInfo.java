/*
 * Read-only holder: the fields are private, with getters only and no setters or constructor
 * arguments, and they start as null.
 */
package com.fanzhou.bookstore.document;

/**
 * The account of an OPDS book server (mainUrl).
 */
public class OpdsLoginInfo {

    private String mainUrl;
    private String username;
    private String password;

    public String getMainUrl() {
        return mainUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
