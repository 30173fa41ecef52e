/*
 * Carries the server's answer about which units a new course can be assigned to: the user's own
 * unit fields, the showunit flag and the selectable list. Only the inner CourseUnit is Parcelable,
 * so single units can travel between screens while the outer object cannot be put in a Parcel.
 */
package com.elnoren.mobile.resource.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The units a new course may belong to: the user's own unit (fid, personid, schoolName), whether
 * to show the choice (showunit 1) and the units to choose from.
 */
public class CourseUnitDataList {

    public int showunit;
    public String fid;
    public String personid;
    public String schoolName;
    public List<CourseUnit> selectlist;

    public int getShowunit() {
        return showunit;
    }

    public String getFid() {
        return fid;
    }

    public String getPersonid() {
        return personid;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public List<CourseUnit> getSelectlist() {
        return selectlist;
    }

    public static class CourseUnit implements Parcelable {

        public String fid;
        public String personId;
        public String schoolName;
        /**
         * Starts false unless it is set or read back from a parcel.
         */
        public boolean checked;

        public CourseUnit() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them; changing one order
         * without the other shifts every value into the wrong field.
         */
        protected CourseUnit(Parcel in) {
            fid = in.readString();
            personId = in.readString();
            schoolName = in.readString();
            // The flag travels as an int, 1 for true and 0 for false, matching how writeToParcel
            // writes it.
            checked = in.readInt() == 1;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fid);
            dest.writeString(personId);
            dest.writeString(schoolName);
            dest.writeInt(checked ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android uses this creator to rebuild units, one at a time or as an array, when they come
         * out of a Parcel.
         */
        public static final Creator<CourseUnit> CREATOR = new Creator<CourseUnit>() {
            @Override
            public CourseUnit createFromParcel(Parcel in) {
                return new CourseUnit(in);
            }

            @Override
            public CourseUnit[] newArray(int size) {
                return new CourseUnit[size];
            }
        };
    }
}
