/*
 * Plain reply holder of a success flag, a message and one AttendanceRulesBean; msg is read only
 * from its field.
 */
package com.elnoren.mobile.office.apiresponse;

/**
 * Reply with the user's attendance rules.
 */
public class AttendanceRulesResponse {

    public boolean success;
    public String msg;
    public AttendanceRulesBean data;

    public boolean isSuccess() {
        return success;
    }

    public AttendanceRulesBean getData() {
        return data;
    }
}
