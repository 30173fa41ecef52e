/*
 * Names one attendance group and whether it needs a face check, and carries it through an Android
 * Parcel. The Parcel constructor reads groupName and then facePunch, the same order writeToParcel
 * writes them. Changing only one side would misread the other.
 */
package com.elnoren.mobile.office.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attendance group the user belongs to.
 */
public class AttendanceScheduleGroup implements Parcelable {

    public String groupName;
    /**
     * 1: the group punches with a face check.
     */
    public int facePunch;

    public String getGroupName() {
        return groupName;
    }

    public int getFacePunch() {
        return facePunch;
    }

    /**
     * Used only by CREATOR to rebuild a group from a Parcel; the order of the reads is fixed by
     * writeToParcel.
     */
    protected AttendanceScheduleGroup(Parcel in) {
        groupName = in.readString();
        facePunch = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        dest.writeInt(facePunch);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by name by the Android runtime to rebuild groups and group arrays from a Parcel.
     */
    public static final Creator<AttendanceScheduleGroup> CREATOR = new Creator<AttendanceScheduleGroup>() {
        @Override
        public AttendanceScheduleGroup createFromParcel(Parcel in) {
            return new AttendanceScheduleGroup(in);
        }

        @Override
        public AttendanceScheduleGroup[] newArray(int size) {
            return new AttendanceScheduleGroup[size];
        }
    };
}
