/*
 * Carries a shared punch card's user id, unit id and clock-in date, and flattens them into an
 * Android Parcel so the card can travel inside an Intent or Bundle.
 */
package com.elnoren.mobile.attachment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A punch card that another user shared: whose, of which unit and which day.
 */
public class AttWifiCard implements Parcelable {

    public String uid;
    public String deptId;
    public String clockinDate;

    public String getUid() {
        return uid;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getClockinDate() {
        return clockinDate;
    }

    /**
     * Reads the three strings in the same order that writeToParcel writes them; changing either
     * order without the other would swap the fields.
     */
    protected AttWifiCard(Parcel in) {
        uid = in.readString();
        deptId = in.readString();
        clockinDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(deptId);
        dest.writeString(clockinDate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<AttWifiCard> CREATOR = new Creator<AttWifiCard>() {
        @Override
        public AttWifiCard createFromParcel(Parcel in) {
            return new AttWifiCard(in);
        }

        @Override
        public AttWifiCard[] newArray(int size) {
            return new AttWifiCard[size];
        }
    };
}
