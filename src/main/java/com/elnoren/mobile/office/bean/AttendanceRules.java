/*
 * Carries one attendance group's rules from the server and between Android components through a
 * Parcel. The day's punch times arrive as one comma-separated string, which getPunchTimeArray
 * splits into slots. punchNameList holds the names of each on/off pair, and punchOnOffTimeList
 * holds the server's update windows for each pair. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. The nested lists go through their element types'
 * CREATOR fields.
 */
package com.elnoren.mobile.office.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The attendance rules of the user's group: the day's punch times ("09:00,18:00"), their names
 * and windows, and how punches are checked.
 */
public class AttendanceRules implements Parcelable {

    public String punchTimeStr;
    public List<PunchNameBean> punchNameList;
    public List<PunchLimitTimeBean> punchOnOffTimeList;
    public int punchShowStatus;
    public int punchBeforeTime;
    /**
     * Kept as a string; FlexiblePunchSetBean describes the JSON form it holds.
     */
    public String flexiblePunchSet;
    public int facePunch;
    public int rangeRestriction;
    public int scheduleNum;
    /**
     * 1: the punches are counted (the rules' punch times apply).
     */
    public int punchCountStatus;

    public String getPunchTimeStr() {
        return punchTimeStr;
    }

    /**
     * The punch times, one per slot.
     */
    public String[] getPunchTimeArray() {
        // Null or empty yields an empty array rather than one empty slot. "09:00,18:00" gives
        // ["09:00","18:00"], and split drops trailing empty strings, so "09:00," gives a single
        // slot.
        return punchTimeStr == null || punchTimeStr.isEmpty() ? new String[0] : punchTimeStr.split(",");
    }

    public List<PunchNameBean> getPunchNameList() {
        return punchNameList;
    }

    public List<PunchLimitTimeBean> getPunchOnOffTimeList() {
        return punchOnOffTimeList;
    }

    public int getPunchShowStatus() {
        return punchShowStatus;
    }

    public int getPunchBeforeTime() {
        return punchBeforeTime;
    }

    public String getFlexiblePunchSet() {
        return flexiblePunchSet;
    }

    public int getFacePunch() {
        return facePunch;
    }

    public int getRangeRestriction() {
        return rangeRestriction;
    }

    public int getScheduleNum() {
        return scheduleNum;
    }

    public int getPunchCountStatus() {
        return punchCountStatus;
    }

    /**
     * Reads in the same order as writeToParcel. Inserting a field on one side only shifts every
     * later value.
     */
    protected AttendanceRules(Parcel in) {
        punchTimeStr = in.readString();
        // A null list is written by writeTypedList as a -1 count and comes back here as null, not
        // as an empty list.
        punchNameList = in.createTypedArrayList(PunchNameBean.CREATOR);
        punchOnOffTimeList = in.createTypedArrayList(PunchLimitTimeBean.CREATOR);
        punchShowStatus = in.readInt();
        punchBeforeTime = in.readInt();
        flexiblePunchSet = in.readString();
        facePunch = in.readInt();
        rangeRestriction = in.readInt();
        scheduleNum = in.readInt();
        punchCountStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(punchTimeStr);
        dest.writeTypedList(punchNameList);
        dest.writeTypedList(punchOnOffTimeList);
        dest.writeInt(punchShowStatus);
        dest.writeInt(punchBeforeTime);
        dest.writeString(flexiblePunchSet);
        dest.writeInt(facePunch);
        dest.writeInt(rangeRestriction);
        dest.writeInt(scheduleNum);
        dest.writeInt(punchCountStatus);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so there are no content flags.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild rules, and arrays of rules, from a
     * Parcel.
     */
    public static final Creator<AttendanceRules> CREATOR = new Creator<AttendanceRules>() {
        @Override
        public AttendanceRules createFromParcel(Parcel in) {
            return new AttendanceRules(in);
        }

        @Override
        public AttendanceRules[] newArray(int size) {
            return new AttendanceRules[size];
        }
    };

    /**
     * The group's id and name, as the statistics list the attendance groups.
     */
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
