/*
 * Public fields only, with no accessors, so callers read and write the title, times, state and
 * labels directly.
 */
package com.elnoren.mobile.attachment.model;

/**
 * A schedule attached to a message.
 */
public class AttScheduleInfo {

    public int id;
    public String title;
    public String content;
    public long happentime;
    public long remindtime;
    public int donestate;
    public String lable;
    public int prioritynew;
}
