/*
 * Plain reply holder of a success flag, a message and the AttendanceRules list, exposed through
 * getters; msg has no getter and is read from the field.
 */
package com.elnoren.mobile.office.apiresponse;

import com.elnoren.mobile.office.bean.AttendanceRules;

import java.util.List;

/**
 * Reply with the attendance groups the user may see statistics of.
 */
public class AttendanceGroupResponse {

    public boolean success;
    public String msg;
    public List<AttendanceRules> data;

    public boolean isSuccess() {
        return success;
    }

    public List<AttendanceRules> getData() {
        return data;
    }
}
