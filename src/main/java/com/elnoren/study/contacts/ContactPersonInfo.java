/*
 * Describes one contact person with public fields and getters: ids (puid, uid, fid, unitFid),
 * display data (name, nick, pic, fullpinyin) and grouping values (cata, type, showType, deptDesc).
 * It is Parcelable, but only name, phone, email and pic cross a Parcel. deptMap is transient and
 * created on first use, so every person owns a separate unit-to-department map.
 */
package com.elnoren.study.contacts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import java.util.HashMap;
import java.util.Map;

/**
 * A person of the contacts.
 */
public class ContactPersonInfo implements Parcelable {
    public String puid;

    public String name;

    public String getName() {
        return name;
    }

    public String phone;

    public String email;

    public String pic;

    public ContactPersonInfo() {
    }

    /**
     * Reads the same four strings in the order writeToParcel writes them. Every other field, puid
     * and uid included, stays at its default in the copy.
     */
    protected ContactPersonInfo(Parcel in) {
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        pic = in.readString();
    }

    public static final Creator<ContactPersonInfo> CREATOR = new Creator<ContactPersonInfo>() {
        @Override
        public ContactPersonInfo createFromParcel(Parcel in) {
            return new ContactPersonInfo(in);
        }

        @Override
        public ContactPersonInfo[] newArray(int size) {
            return new ContactPersonInfo[size];
        }
    };

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(pic);
    }

    public String uid;

    public String nick;

    public String fullpinyin;

    public String description;

    public String deptDesc;

    public String unitFid;

    public String fid;

    public int cata;

    public int type;

    public int showType;

    public int status;

    /** Unit fid to department description, gathered when duplicates are merged. */
    public transient Map<String, String> deptMap;

    public String getUid() {
        return uid;
    }

    /**
     * The nickname when there is one, else the name.
     */
    public String getShowName(Context context) {
        // TextUtils.isEmpty counts a null or zero-length nick as missing, in which case name is
        // returned. The context is not read.
        return TextUtils.isEmpty(nick) ? name : nick;
    }

    public String getFullpinyin() {
        return fullpinyin;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeptDesc() {
        return deptDesc;
    }

    public String getUnitFid() {
        return unitFid;
    }

    public void setUnitFid(String unitFid) {
        this.unitFid = unitFid;
    }

    public String getFid() {
        return fid;
    }

    public int getCata() {
        return cata;
    }

    public void setCata(int cata) {
        this.cata = cata;
    }

    public int getType() {
        return type;
    }

    public int getShowType() {
        return showType;
    }

    public int getStatus() {
        return status;
    }

    public Map<String, String> getDeptMap() {
        // Created lazily so callers can put entries without a null check. Gson skips transient
        // fields, so after parsing this starts null until first asked for.
        if (deptMap == null) {
            deptMap = new HashMap<>();
        }
        return deptMap;
    }

    /**
     * Stores the map as given. Passing null makes the next getDeptMap create a new empty one.
     */
    public void setDeptMap(Map<String, String> deptMap) {
        this.deptMap = deptMap;
    }
}
