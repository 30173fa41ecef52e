/*
 * Built with the no-argument constructor, filled through setters, then passed through an Android
 * Parcel to open the user list behind one monthly figure. It has no getters, so readers use the
 * public fields. time is a long naming the month and orgId names the group. userCount and number
 * repeat the figures already shown, and type selects which kind of list opens.
 */
package com.elnoren.mobile.office.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opens the users behind one monthly count: its title, type (2 out, 3 overtime, 4 attendance),
 * month, group and the figures already shown.
 */
public class StatisticsParams implements Parcelable {

    public String title;
    public int type;
    public long time;
    public int orgId;
    public int userCount;
    public int number;

    public StatisticsParams() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Reads in writeToParcel's order: title, type, time as a long, orgId, userCount and number.
     * Adding a field means adding it at the same place on both sides.
     */
    protected StatisticsParams(Parcel in) {
        title = in.readString();
        type = in.readInt();
        time = in.readLong();
        orgId = in.readInt();
        userCount = in.readInt();
        number = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeLong(time);
        dest.writeInt(orgId);
        dest.writeInt(userCount);
        dest.writeInt(number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild the parameters, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<StatisticsParams> CREATOR = new Creator<StatisticsParams>() {
        @Override
        public StatisticsParams createFromParcel(Parcel in) {
            return new StatisticsParams(in);
        }

        @Override
        public StatisticsParams[] newArray(int size) {
            return new StatisticsParams[size];
        }
    };
}
