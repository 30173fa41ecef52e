/*
 * Immutable user record built from puid, name and picture; only puid has a getter.
 */
package com.elnoren.mobile.note.bean;

/**
 * The user a note reply was made for.
 */
public class UserInfo {

    private String puid;
    private String name;
    private String pic;

    public UserInfo(String puid, String name, String pic) {
        this.puid = puid;
        this.name = name;
        this.pic = pic;
    }

    public String getPuid() {
        return puid;
    }
}
