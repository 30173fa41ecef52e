/*
 * Holds a meeting note's share link and title as public fields with read-only getters.
 */
package com.elnoren.mobile.attachment.model;

/**
 * A meeting note attached to a message.
 */
public class MeetingNote {

    public String shareurl;
    public String title;

    public String getShareurl() {
        return shareurl;
    }

    public String getTitle() {
        return title;
    }
}
