/*
 * Holds a friend group's id and name and makes them Parcelable. The Parcel constructor reads id
 * and then name, the order writeToParcel writes them.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend group of the user.
 */
public class FriendGroup implements Parcelable {

    public String id;
    public String name;

    public FriendGroup() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Must read in the order writeToParcel writes, id before name, or the two values swap.
     */
    protected FriendGroup(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a group from a Bundle or Intent extra. newArray
     * only allocates the array.
     */
    public static final Creator<FriendGroup> CREATOR = new Creator<FriendGroup>() {
        @Override
        public FriendGroup createFromParcel(Parcel in) {
            return new FriendGroup(in);
        }

        @Override
        public FriendGroup[] newArray(int size) {
            return new FriendGroup[size];
        }
    };
}
