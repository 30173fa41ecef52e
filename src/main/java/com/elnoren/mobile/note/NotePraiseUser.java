/*
 * One entry of a praise-user list: the user's puid and display name.
 */
package com.elnoren.mobile.note;

/**
 * A user who praised a note or notice.
 */
public class NotePraiseUser {
    public String puid;
    public String name;
}
