package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.model.AttMapLocation;

/**
 * Something attached to a message, note or answer; each kind has its own field.
 */
public class Attachment implements Parcelable {

    private AttMapLocation att_map_location;

    public Attachment() {
    }

    protected Attachment(Parcel in) {
        att_map_location = in.readParcelable(AttMapLocation.class.getClassLoader());
    }

    public AttMapLocation getAtt_map_location() {
        return att_map_location;
    }

    public void setAtt_map_location(AttMapLocation att_map_location) {
        this.att_map_location = att_map_location;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(att_map_location, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
