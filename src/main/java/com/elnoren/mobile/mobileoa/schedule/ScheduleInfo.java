/*
 * A to-do record that moves as one JSON string: the parcel code writes toJson and reads fromJson,
 * toString gives the same text, and the store keeps that text in its data column. Fields are
 * public so the JSON mapper and store can set them directly.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import json.HttpJsonClient;

/**
 * One to-do of the schedule list, as the local store keeps it.
 */
public class ScheduleInfo implements Parcelable {
    /**
     * Set by the store: insertSchedule puts the new row id here, and querySchedule overwrites
     * whatever the JSON holds with the row id.
     */
    public int id;
    public String account;
    public String title;
    public String content;
    public String attContent;
    public long happentime;
    public long remindtime;
    public int remindState;
    public int readstate;
    public int donestate;
    public String lable;
    public int lableId;
    public int priority;
    public int prioritynew;
    public String priorityname;
    public long creattime;
    public int orderposition;

    /**
     * Reading expects exactly the single JSON string that writeToParcel writes, so the two must
     * change together.
     */
    public static final Creator<ScheduleInfo> CREATOR = new Creator<ScheduleInfo>() {
        @Override
        public ScheduleInfo createFromParcel(Parcel in) {
            return HttpJsonClient.fromJson(in.readString(), ScheduleInfo.class);
        }

        @Override
        public ScheduleInfo[] newArray(int size) {
            return new ScheduleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 since the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes through JSON, so every field the mapper writes survives the
        // parcel, and a field it skips is lost.
        dest.writeString(HttpJsonClient.toJson(this));
    }

    /**
     * Every field, so that two equal texts mean an unchanged schedule.
     */
    @Override
    public String toString() {
        return HttpJsonClient.toJson(this);
    }

    /**
     * A missing title reads as an empty string, so callers get "" rather than null; the field
     * itself keeps null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttContent() {
        return attContent;
    }

    public void setAttContent(String attContent) {
        this.attContent = attContent;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getHappentime() {
        return happentime;
    }

    public void setHappentime(long happentime) {
        this.happentime = happentime;
    }

    public long getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(long remindtime) {
        this.remindtime = remindtime;
    }

    public int getRemindState() {
        return remindState;
    }

    public void setRemindState(int remindState) {
        this.remindState = remindState;
    }

    public int getReadstate() {
        return readstate;
    }

    public void setReadstate(int readstate) {
        this.readstate = readstate;
    }

    public int getDonestate() {
        return donestate;
    }

    public void setDonestate(int donestate) {
        this.donestate = donestate;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public int getLableId() {
        return lableId;
    }

    public void setLableId(int lableId) {
        this.lableId = lableId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPrioritynew() {
        return prioritynew;
    }

    public void setPrioritynew(int prioritynew) {
        this.prioritynew = prioritynew;
    }

    public void setPriorityname(String priorityname) {
        this.priorityname = priorityname;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }

    public void setOrderposition(int orderposition) {
        this.orderposition = orderposition;
    }
}
