/*
 * Carries a user's name, uid and fid, plus a date and departmentID, between statistics screens as
 * a Parcelable. setDate and setDepartmentID return this, so calls can be chained on one instance.
 * The Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.elnoren.mobile.office.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a statistics screen hands to the next: a user (name, uid, unit fid), a day or month and
 * the attendance group.
 */
public class ASBundleParams implements Parcelable {

    public String name;
    public int uid;
    public int fid;
    public long date;
    public int departmentID;

    public ASBundleParams() {
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }

    public int getFid() {
        return fid;
    }

    public long getDate() {
        return date;
    }

    /**
     * Returns this so calls chain, as in new ASBundleParams().setDate(t).setDepartmentID(d).
     */
    public ASBundleParams setDate(long date) {
        this.date = date;
        return this;
    }

    public ASBundleParams setDepartmentID(int departmentID) {
        this.departmentID = departmentID;
        return this;
    }

    /**
     * Reads name, uid, fid, date and departmentID in that order. A new field must go at the same
     * place here and in writeToParcel, or every later field reads shifted values.
     */
    protected ASBundleParams(Parcel in) {
        name = in.readString();
        uid = in.readInt();
        fid = in.readInt();
        date = in.readLong();
        departmentID = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(uid);
        dest.writeInt(fid);
        dest.writeLong(date);
        dest.writeInt(departmentID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this static field, found by its name CREATOR; newArray
     * only allocates the array.
     */
    public static final Creator<ASBundleParams> CREATOR = new Creator<ASBundleParams>() {
        @Override
        public ASBundleParams createFromParcel(Parcel in) {
            return new ASBundleParams(in);
        }

        @Override
        public ASBundleParams[] newArray(int size) {
            return new ASBundleParams[size];
        }
    };
}
