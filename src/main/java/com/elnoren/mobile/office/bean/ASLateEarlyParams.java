/*
 * Describes which late or early-leave list to open, and may also carry one user's figures, as a
 * Parcelable passed between screens. The four setters return nothing, unlike ASBundleParams, so
 * calls do not chain. The two boolean flags travel as single bytes, and the Parcel constructor
 * must read the nine fields in the same order writeToParcel writes them.
 */
package com.elnoren.mobile.office.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opens the late (lateEntry) or early-leave list of an attendance group, for a day (dailyEntry)
 * or for the month of time.
 */
public class ASLateEarlyParams implements Parcelable {

    public boolean lateEntry;
    public boolean dailyEntry;
    public int orgId;
    public long time;
    /**
     * The one user of a user's list: puid, name, times late or early and their total duration.
     */
    public String uid;
    public String uName;
    public int count;
    public int hour;
    public int min;

    public ASLateEarlyParams() {
    }

    public void setLateEntry(boolean lateEntry) {
        this.lateEntry = lateEntry;
    }

    public void setDailyEntry(boolean dailyEntry) {
        this.dailyEntry = dailyEntry;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Reads the flags first as bytes, where any non-zero byte means true, then orgId, time, uid,
     * uName, count, hour and min.
     */
    protected ASLateEarlyParams(Parcel in) {
        lateEntry = in.readByte() != 0;
        dailyEntry = in.readByte() != 0;
        orgId = in.readInt();
        time = in.readLong();
        uid = in.readString();
        uName = in.readString();
        count = in.readInt();
        hour = in.readInt();
        min = in.readInt();
    }

    public boolean isLateEntry() {
        return lateEntry;
    }

    public long getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getuName() {
        return uName;
    }

    public int getCount() {
        return count;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false, because Parcel is written
        // here with writeByte rather than a boolean method.
        dest.writeByte((byte) (lateEntry ? 1 : 0));
        dest.writeByte((byte) (dailyEntry ? 1 : 0));
        dest.writeInt(orgId);
        dest.writeLong(time);
        dest.writeString(uid);
        dest.writeString(uName);
        dest.writeInt(count);
        dest.writeInt(hour);
        dest.writeInt(min);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this static field, found by its name CREATOR.
     */
    public static final Creator<ASLateEarlyParams> CREATOR = new Creator<ASLateEarlyParams>() {
        @Override
        public ASLateEarlyParams createFromParcel(Parcel in) {
            return new ASLateEarlyParams(in);
        }

        @Override
        public ASLateEarlyParams[] newArray(int size) {
            return new ASLateEarlyParams[size];
        }
    };
}
