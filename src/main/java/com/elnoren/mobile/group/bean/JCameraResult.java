/*
 * Carries what the camera screen returns across parcels: the capture mode number and a list of
 * image URIs. The URIs travel as a typed list built with Uri.CREATOR, so their order is kept.
 */
package com.elnoren.mobile.group.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What the camera screen captured (extra "data").
 */
public class JCameraResult implements Parcelable {

    public int optMode;
    public List<Uri> imageUris;

    /**
     * Keeps the given list itself, not a copy.
     */
    public JCameraResult(int optMode, List<Uri> imageUris) {
        this.optMode = optMode;
        this.imageUris = imageUris;
    }

    protected JCameraResult(Parcel in) {
        optMode = in.readInt();
        // Reads the mode int, then the list through Uri.CREATOR, matching writeToParcel. A null
        // list comes back as null.
        imageUris = in.createTypedArrayList(Uri.CREATOR);
    }

    public int getOptMode() {
        return optMode;
    }

    public List<Uri> getImageUris() {
        return imageUris;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(optMode);
        dest.writeTypedList(imageUris);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JCameraResult> CREATOR = new Creator<JCameraResult>() {
        @Override
        public JCameraResult createFromParcel(Parcel in) {
            return new JCameraResult(in);
        }

        @Override
        public JCameraResult[] newArray(int size) {
            return new JCameraResult[size];
        }
    };
}
