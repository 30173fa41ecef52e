/*
 * Carries one topic image across parcels: its list position and a web address, a local path or
 * both. Fields travel in the order position, imgUrl, localPath, and either string may be null.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a topic: a web address or a local file, and its place in the list.
 */
public class TopicImage implements Parcelable {

    public int position;
    public String imgUrl;
    public String localPath;

    public TopicImage() {
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Must read in exactly the order writeToParcel writes, since a parcel carries no field names.
     */
    protected TopicImage(Parcel in) {
        position = in.readInt();
        imgUrl = in.readString();
        localPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(imgUrl);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android recreate single images and arrays of them from a parcel.
     */
    public static final Creator<TopicImage> CREATOR = new Creator<TopicImage>() {
        @Override
        public TopicImage createFromParcel(Parcel in) {
            return new TopicImage(in);
        }

        @Override
        public TopicImage[] newArray(int size) {
            return new TopicImage[size];
        }
    };
}
