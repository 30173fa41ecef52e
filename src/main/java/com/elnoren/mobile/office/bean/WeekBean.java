/*
 * Holds one weekday of a reminder's repeat days and carries it between Android components as a
 * Parcelable. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them.
 */
package com.elnoren.mobile.office.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A weekday a reminder repeats on: weekFlag 1 (Monday) to 7 (Sunday); select 1 when chosen.
 */
public class WeekBean implements Parcelable {

    public String name;
    public int weekFlag;
    /**
     * Stays 0 until setSelect changes it, because the two-argument constructor never sets it.
     */
    public int select;

    public WeekBean(String name, int weekFlag) {
        this.name = name;
        this.weekFlag = weekFlag;
    }

    public String getName() {
        return name;
    }

    public int getWeekFlag() {
        return weekFlag;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    /**
     * Reads name, weekFlag and select in the order writeToParcel writes them. Changing one order
     * without the other mixes the fields up.
     */
    protected WeekBean(Parcel in) {
        name = in.readString();
        weekFlag = in.readInt();
        select = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(weekFlag);
        dest.writeInt(select);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeekBean> CREATOR = new Creator<WeekBean>() {
        @Override
        public WeekBean createFromParcel(Parcel in) {
            return new WeekBean(in);
        }

        @Override
        public WeekBean[] newArray(int size) {
            return new WeekBean[size];
        }
    };
}
