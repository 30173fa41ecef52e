/*
 * Immutable place value holding a latitude, a longitude, an address and a name, set once by the
 * constructor and read through getters. It is Parcelable with a fixed field order. writeToParcel
 * writes the two doubles and then the two strings, and the Parcel constructor reads them back in
 * that same order.
 */
package com.elnoren.mobile.attachment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place attached to a message or answer: its coordinates, address and name.
 */
public class AttMapLocation implements Parcelable {

    private double latitude;
    private double longitude;
    private String address;
    private String name;

    public AttMapLocation(double latitude, double longitude, String address, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.name = name;
    }

    protected AttMapLocation(Parcel in) {
        // Relies on Java evaluating arguments left to right, so the reads match the write order;
        // reordering either side would swap values.
        this(in.readDouble(), in.readDouble(), in.readString(), in.readString());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    public static final Creator<AttMapLocation> CREATOR = new Creator<AttMapLocation>() {
        @Override
        public AttMapLocation createFromParcel(Parcel in) {
            return new AttMapLocation(in);
        }

        @Override
        public AttMapLocation[] newArray(int size) {
            return new AttMapLocation[size];
        }
    };
}
