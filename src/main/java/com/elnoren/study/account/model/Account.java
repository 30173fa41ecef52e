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

    public String getPuid() {
        return puid;
    }

    public String getFid() {
        return fid;
    }

    public String name;
    public String pic;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String uid;
    /** 1 male, 0 female. */
    public int sex = -1;
    /** 1 and 4: the real name is certified. */
    public int isCertify;
    public String dept;

    public String getUid() {
        return uid;
    }

    public int getSex() {
        return sex;
    }

    public int getIsCertify() {
        return isCertify;
    }

    public String getDept() {
        return dept;
    }

    public Account() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(HttpJsonClient.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return HttpJsonClient.fromJson(in.readString(), Account.class);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
