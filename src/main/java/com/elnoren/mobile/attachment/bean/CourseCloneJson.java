/*
 * Parcelable holder of one URL string, which is written and read as a single parcel string so both
 * sides stay in step.
 */
package com.elnoren.mobile.attachment.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a course copy needs: the address that copies it.
 */
public class CourseCloneJson implements Parcelable {

    public String cloneCourseUrl;

    public CourseCloneJson() {
    }

    /**
     * Reads back exactly what writeToParcel writes; a null URL comes back as null.
     */
    protected CourseCloneJson(Parcel in) {
        cloneCourseUrl = in.readString();
    }

    public String getCloneCourseUrl() {
        return cloneCourseUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cloneCourseUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors inside.
        return 0;
    }

    public static final Creator<CourseCloneJson> CREATOR = new Creator<CourseCloneJson>() {
        @Override
        public CourseCloneJson createFromParcel(Parcel in) {
            return new CourseCloneJson(in);
        }

        @Override
        public CourseCloneJson[] newArray(int size) {
            return new CourseCloneJson[size];
        }
    };
}
