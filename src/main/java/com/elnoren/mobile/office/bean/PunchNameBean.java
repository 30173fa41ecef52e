/*
 * Pairs the names of an on punch and an off punch and can cross an Android Parcel inside
 * AttendanceRules. The public constructor lets the app build pairs itself. The protected one only
 * rebuilds a pair from a Parcel, reading startName and then endName, which mirrors writeToParcel.
 * Null names survive the round trip as null, since writeString and readString carry null.
 */
package com.elnoren.mobile.office.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The names of one on/off pair of punches, e.g. "morning" and "noon".
 */
public class PunchNameBean implements Parcelable {

    public String startName;
    public String endName;

    public PunchNameBean(String startName, String endName) {
        this.startName = startName;
        this.endName = endName;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }

    protected PunchNameBean(Parcel in) {
        startName = in.readString();
        endName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startName);
        dest.writeString(endName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by createTypedArrayList in AttendanceRules to rebuild each pair of the list.
     */
    public static final Creator<PunchNameBean> CREATOR = new Creator<PunchNameBean>() {
        @Override
        public PunchNameBean createFromParcel(Parcel in) {
            return new PunchNameBean(in);
        }

        @Override
        public PunchNameBean[] newArray(int size) {
            return new PunchNameBean[size];
        }
    };
}
