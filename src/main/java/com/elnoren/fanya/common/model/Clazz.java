/*
 * Parcels only id, name, bbsid and cpi, in that order. The Parcel constructor reads them in the
 * same order, so a new field has to be added to both at the same position. copy round-trips
 * through a temporary Parcel to get a separate object whose course is null.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class of a course. The link to its course is not parceled: the course holds its classes.
 */
public class Clazz implements Parcelable {
    public String id;

    public String name;

    public String bbsid;

    public String cpi;

    public Course course;

    public Clazz() {
    }

    protected Clazz(Parcel in) {
        id = in.readString();
        name = in.readString();
        bbsid = in.readString();
        cpi = in.readString();
    }

    /**
     * A copy through a parcel (without the course link).
     */
    public Clazz copy() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds to the start so that createFromParcel reads what was just written.
            parcel.setDataPosition(0);
            return CREATOR.createFromParcel(parcel);
        } finally {
            // Recycled in finally so the pooled Parcel is returned even if reading throws.
            parcel.recycle();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(bbsid);
        dest.writeString(cpi);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Clazz> CREATOR = new Creator<Clazz>() {
        @Override
        public Clazz createFromParcel(Parcel in) {
            return new Clazz(in);
        }

        @Override
        public Clazz[] newArray(int size) {
            return new Clazz[size];
        }
    };
}
