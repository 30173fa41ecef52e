/*
 * Gson-filled description of one mistimed punch. checked and schedule are long timestamps of the
 * punch made and the punch due, and hours with minutes give the gap between them.
 */
package com.elnoren.mobile.office.bean;

/**
 * One late or early punch: when it was made, when it was due, and by how much it missed.
 */
public class LateEarlyEntity {

    public long checked;
    public long schedule;
    public int hours;
    public int minutes;

    public long getChecked() {
        return checked;
    }

    public long getSchedule() {
        return schedule;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
