/*
 * One account's punch reminder, filled by Gson through the public no-argument constructor or
 * rebuilt from an Android Parcel. remindTime is when it rings, and happenTime is the punch it is
 * about. repeat lists weekdays as a comma string, so "1,3,5" repeats on Monday, Wednesday and
 * Friday. operation is the one field with a setter, so it can be marked done with 3.
 */
package com.elnoren.mobile.office.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A punch reminder of one account: it rings at remindTime about the punch at happenTime, again on
 * the weekdays of repeat ("1,3,5", 1 is Monday). open 1 is switched on; operation 3 means it is done
 * for now (remindType 1 is a punch reminder).
 */
public class RemindInfo implements Parcelable {

    public long id;
    public String puid;
    public String title;
    public long remindTime;
    public long happenTime;
    public String repeat;
    public int open;
    public int operation;
    public int remindType;

    /**
     * Needed next to the Parcel constructor so instances can be created without a Parcel.
     */
    public RemindInfo() {
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public long getHappenTime() {
        return happenTime;
    }

    public String getRepeat() {
        return repeat;
    }

    public int getOpen() {
        return open;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getRemindType() {
        return remindType;
    }

    /**
     * Reads the nine fields in writeToParcel's order, using readLong for longs and readInt for
     * ints. A mismatch in type or order corrupts every later field.
     */
    protected RemindInfo(Parcel in) {
        id = in.readLong();
        puid = in.readString();
        title = in.readString();
        remindTime = in.readLong();
        happenTime = in.readLong();
        repeat = in.readString();
        open = in.readInt();
        operation = in.readInt();
        remindType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(puid);
        dest.writeString(title);
        dest.writeLong(remindTime);
        dest.writeLong(happenTime);
        dest.writeString(repeat);
        dest.writeInt(open);
        dest.writeInt(operation);
        dest.writeInt(remindType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild reminders, and arrays of them, from a Parcel.
     */
    public static final Creator<RemindInfo> CREATOR = new Creator<RemindInfo>() {
        @Override
        public RemindInfo createFromParcel(Parcel in) {
            return new RemindInfo(in);
        }

        @Override
        public RemindInfo[] newArray(int size) {
            return new RemindInfo[size];
        }
    };
}
