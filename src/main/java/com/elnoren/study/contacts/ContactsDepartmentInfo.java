/*
 * Holds one department's identifiers and display values, and is Parcelable with all ten fields. It
 * compares equal by id plus fid, so it can key a HashMap or HashSet.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Objects;

/**
 * A department of the unit contacts.
 */
public class ContactsDepartmentInfo implements Parcelable {
    public String id;

    public String name;

    public ContactsDepartmentInfo() {
    }

    /**
     * Reads the ten fields in the same order as writeToParcel: five strings, then five ints. Both
     * sides must change together, or values land in the wrong fields.
     */
    protected ContactsDepartmentInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        pid = in.readString();
        fid = in.readString();
        unit = in.readString();
        level = in.readInt();
        custom = in.readInt();
        open = in.readInt();
        hideUser = in.readInt();
        usercount = in.readInt();
    }

    public static final Creator<ContactsDepartmentInfo> CREATOR = new Creator<ContactsDepartmentInfo>() {
        @Override
        public ContactsDepartmentInfo createFromParcel(Parcel in) {
            return new ContactsDepartmentInfo(in);
        }

        @Override
        public ContactsDepartmentInfo[] newArray(int size) {
            return new ContactsDepartmentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pid);
        dest.writeString(fid);
        dest.writeString(unit);
        dest.writeInt(level);
        dest.writeInt(custom);
        dest.writeInt(open);
        dest.writeInt(hideUser);
        dest.writeInt(usercount);
    }

    public String pid;

    public String fid;

    public String unit;

    public int level;

    public int custom;

    public int open;

    public int hideUser;

    public int usercount;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getLevel() {
        return level;
    }

    public int getCustom() {
        return custom;
    }

    public int getOpen() {
        return open;
    }

    public int getHideUser() {
        return hideUser;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    /**
     * The same department of the same unit.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false. name, level and the other fields
        // are ignored, so two copies with id "7" and fid "100" but different names are equal.
        if (!(o instanceof ContactsDepartmentInfo)) {
            return false;
        }
        ContactsDepartmentInfo other = (ContactsDepartmentInfo) o;
        return Objects.equals(id, other.id) && Objects.equals(fid, other.fid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, fid);
    }
}
