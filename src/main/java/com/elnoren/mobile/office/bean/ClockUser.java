/*
 * One row of a day's punch lists filled by Gson; workingHours is a float, so it can hold part
 * hours such as 7.5.
 */
package com.elnoren.mobile.office.bean;

/**
 * A user in a day's punch lists, with the hours worked that day.
 */
public class ClockUser {

    public String uid;
    public String uname;
    public float workingHours;

    public String getUname() {
        return uname;
    }

    public float getWorkingHours() {
        return workingHours;
    }
}
