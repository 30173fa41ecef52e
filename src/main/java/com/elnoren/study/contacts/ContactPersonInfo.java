package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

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
}
