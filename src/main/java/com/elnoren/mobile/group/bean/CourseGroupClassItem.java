/*
 * Carries a single class id string across parcels, written and read in writeToParcel and the
 * Parcel constructor.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class of a course that a group belongs to.
 */
public class CourseGroupClassItem implements Parcelable {

    public String classId;

    public CourseGroupClassItem() {
    }

    /**
     * Reads the one string that writeToParcel writes. A null classId survives the round trip as
     * null.
     */
    protected CourseGroupClassItem(Parcel in) {
        classId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild items and arrays of them from a parcel.
     */
    public static final Creator<CourseGroupClassItem> CREATOR = new Creator<CourseGroupClassItem>() {
        @Override
        public CourseGroupClassItem createFromParcel(Parcel in) {
            return new CourseGroupClassItem(in);
        }

        @Override
        public CourseGroupClassItem[] newArray(int size) {
            return new CourseGroupClassItem[size];
        }
    };
}
