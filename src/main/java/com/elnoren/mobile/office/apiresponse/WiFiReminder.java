/*
 * Holds success, msg and a list of RemindInfo, all as public fields with no getters.
 */
package com.elnoren.mobile.office.apiresponse;

import com.elnoren.mobile.office.bean.RemindInfo;

import java.util.List;

/**
 * Reply with the user's punch reminders.
 */
public class WiFiReminder {

    public boolean success;
    public String msg;
    public List<RemindInfo> data;
}
