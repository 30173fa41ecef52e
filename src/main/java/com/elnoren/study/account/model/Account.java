/*
 * Holds the signed-in user's profile as public fields with getters and setters, and is Parcelable
 * so it can travel in an Intent or Bundle. Only six fields cross a Parcel: puid, fid, name, pic,
 * sex and isCertify. The remaining fields come back at their defaults in the rebuilt copy.
 */
package com.elnoren.study.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import json.HttpJsonClient;

/**
 * The signed-in user, as the sign-in service returns it.
 */
public class Account implements Parcelable {
    public String puid;

    public String fid;

    public String uid;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getFid() {
        return fid;
    }

    public String name;

    public String pic;

    public String invitecode;

    public String dxfid;

    public String schoolname;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDxfid(String dxfid) {
        this.dxfid = dxfid;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    /**
     * The settings of the user's unit, as the sign-in service returns them.
     */
    public com.google.gson.JsonObject unitConfigInfo;

    public com.google.gson.JsonObject getUnitConfigInfo() {
        return unitConfigInfo;
    }

    public int sex;

    public int isCertify;

    public Account() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, four strings and then two
     * ints. Changing one side without the other shifts every later value into the wrong field.
     * uid, invitecode, dxfid, schoolname, dept and unitConfigInfo are not read, so they stay null
     * in the copy.
     */
    protected Account(Parcel in) {
        puid = in.readString();
        fid = in.readString();
        name = in.readString();
        pic = in.readString();
        sex = in.readInt();
        isCertify = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild an Account from a Parcel. newArray only allocates
     * the empty array.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setIsCertify(int isCertify) {
        this.isCertify = isCertify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. A null string is written and read back as null by the Parcel's string
     * methods, so unset fields survive the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(puid);
        dest.writeString(fid);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeInt(sex);
        dest.writeInt(isCertify);
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String dept;

    public int getSex() {
        return sex;
    }

    public int getIsCertify() {
        return isCertify;
    }

    public String getDept() {
        return dept;
    }
}
