/*
 * A Parcelable unit record. writeToParcel and the Parcel constructor move the five fields in one
 * fixed order, and CREATOR lets Android rebuild single items or arrays of them.
 */
package com.elnoren.mobile.login.personalInfo;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * An organisation (unit) the user belonged to: its name, the user's name in it, and the id to
 * recover it by.
 */
public class UnitItem implements Parcelable {
    private String unitname;

    private String uname;

    private long recoverId;

    /**
     * Reads must follow writeToParcel's order exactly: unitname, uname, recoverId, fid, name. A
     * field added on one side must be added on the other at the same place.
     */
    protected UnitItem(Parcel in) {
        unitname = in.readString();
        uname = in.readString();
        recoverId = in.readLong();
        fid = in.readString();
        name = in.readString();
    }

    public String getUnitname() {
        return unitname;
    }

    public String getUname() {
        return uname;
    }

    public long getRecoverId() {
        return recoverId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitname);
        dest.writeString(uname);
        dest.writeLong(recoverId);
        dest.writeString(fid);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<UnitItem> CREATOR = new Creator<UnitItem>() {
        @Override
        public UnitItem createFromParcel(Parcel in) {
            return new UnitItem(in);
        }

        @Override
        public UnitItem[] newArray(int size) {
            return new UnitItem[size];
        }
    };

    public String fid;

    public String name;
}
