/*
 * Holds two flags the server decides for one on/off pair and can cross an Android Parcel. It
 * travels nested in AttendanceRules.punchOnOffTimeList.
 */
package com.elnoren.mobile.office.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether an on/off pair of punches may still be updated now, as the server decides.
 */
public class PunchLimitTimeBean implements Parcelable {

    public boolean inTimeRangeForPunchOn;
    public boolean inTimeRangeForPunchOff;

    public boolean isInTimeRangeForPunchOn() {
        return inTimeRangeForPunchOn;
    }

    public boolean isInTimeRangeForPunchOff() {
        return inTimeRangeForPunchOff;
    }

    protected PunchLimitTimeBean(Parcel in) {
        // Each flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true. The two reads must stay in the order writeToParcel writes them.
        inTimeRangeForPunchOn = in.readByte() != 0;
        inTimeRangeForPunchOff = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (inTimeRangeForPunchOn ? 1 : 0));
        dest.writeByte((byte) (inTimeRangeForPunchOff ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PunchLimitTimeBean> CREATOR = new Creator<PunchLimitTimeBean>() {
        @Override
        public PunchLimitTimeBean createFromParcel(Parcel in) {
            return new PunchLimitTimeBean(in);
        }

        @Override
        public PunchLimitTimeBean[] newArray(int size) {
            return new PunchLimitTimeBean[size];
        }
    };
}
