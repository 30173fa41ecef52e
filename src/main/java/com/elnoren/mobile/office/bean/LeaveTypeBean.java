/*
 * One row of a day's leave summary: number counts people, and duration, a float, totals the leave
 * they took.
 */
package com.elnoren.mobile.office.bean;

/**
 * A leave type with how many took it and for how long.
 */
public class LeaveTypeBean {

    public String tname;
    public int number;
    public float duration;

    public String getTname() {
        return tname;
    }

    public int getNumber() {
        return number;
    }

    public float getDuration() {
        return duration;
    }
}
