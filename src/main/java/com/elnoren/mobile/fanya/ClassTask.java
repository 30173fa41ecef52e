/*
 * Carries a class task's aid between screens as a Parcelable. writeToParcel writes aid and the
 * Parcel constructor reads it back, so both must handle the same fields in the same order. Android
 * uses CREATOR to rebuild the object.
 */
package com.elnoren.mobile.fanya;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task given to a class, such as a discussion; aid is its activity id.
 */
public class ClassTask implements Parcelable {

    private String aid;

    public ClassTask() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a new field has to be added to both
     * places at the same position.
     */
    protected ClassTask(Parcel in) {
        aid = in.readString();
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassTask> CREATOR = new Creator<ClassTask>() {
        @Override
        public ClassTask createFromParcel(Parcel in) {
            return new ClassTask(in);
        }

        @Override
        public ClassTask[] newArray(int size) {
            return new ClassTask[size];
        }
    };
}
