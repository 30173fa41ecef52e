/*
 * Holds a meeting's details as plain public fields with no logic; callers read and write them
 * directly.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * A meeting as the server describes it: its room code, the RTC tokens (a JSON text), the SDK and
 * the kind of lesson.
 */
public class MeetingBean {

    public String qrcode;
    public String tokens;
    public int sdkType;
    public int type;
}
