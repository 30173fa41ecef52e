package com.elnoren.mobile.conferencesw.bean;

import java.io.Serializable;

/**
 * A participant's role in a meeting.
 */
public class MeetRole implements Serializable {
}
