/*
 * Parcels its fields in a fixed order that the Parcel constructor mirrors. clazzList goes through
 * Clazz's own parcel format, so each class comes back without its course link. A null clazzList is
 * written as null and read back as null.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A course of the teaching platform, with its classes.
 */
public class Course implements Parcelable {
    public String id;

    public String name;

    public String imageurl;

    public String teacherfactor;

    public String schools;

    public int isMirror;

    public String cpi;

    public ArrayList<Clazz> clazzList;

    public Course() {
    }

    protected Course(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageurl = in.readString();
        teacherfactor = in.readString();
        schools = in.readString();
        isMirror = in.readInt();
        cpi = in.readString();
        // After unparceling, each Clazz's course is null. Code that needs the link has to point it
        // back at this course.
        clazzList = in.createTypedArrayList(Clazz.CREATOR);
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageurl);
        dest.writeString(teacherfactor);
        dest.writeString(schools);
        dest.writeInt(isMirror);
        dest.writeString(cpi);
        // Written last to match the read order in the constructor.
        dest.writeTypedList(clazzList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
