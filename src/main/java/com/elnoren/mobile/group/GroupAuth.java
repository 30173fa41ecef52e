/*
 * Carries a group's permission flags across parcels. The only flag is addMem, written and read as
 * a single int.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's rights in a group; addMem 1 lets them add members.
 */
public class GroupAuth implements Parcelable {

    /**
     * Stored and parcelled unchanged, and nothing in this class checks its value.
     */
    public int addMem;

    public GroupAuth() {
    }

    /**
     * Must read exactly one int, matching writeToParcel. Otherwise any data after it in the same
     * parcel, as inside a Group, would be misread.
     */
    protected GroupAuth(Parcel in) {
        addMem = in.readInt();
    }

    public int getAddMem() {
        return addMem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(addMem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupAuth> CREATOR = new Creator<GroupAuth>() {
        @Override
        public GroupAuth createFromParcel(Parcel in) {
            return new GroupAuth(in);
        }

        @Override
        public GroupAuth[] newArray(int size) {
            return new GroupAuth[size];
        }
    };
}
