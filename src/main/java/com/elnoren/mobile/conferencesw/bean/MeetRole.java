package com.elnoren.mobile.conferencesw.bean;

import java.io.Serializable;

/**
 * A participant's role in a meeting.
 */
public class MeetRole implements Serializable {

    public int uid;
    public int role;

    public MeetRole(int uid, int role) {
        this.uid = uid;
        this.role = role;
    }
}
