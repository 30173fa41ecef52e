/*
 * Carries one forward target key, whether it is usable now, and two icon strings across Android
 * parcels. writeToParcel and the Parcel constructor must handle the four fields in the same order:
 * option, available, icon, disabledIcon.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One forward target (a ForwardActivity.OPTION_ key), whether it can be used now, and its icons.
 */
public class ForwardOption implements Parcelable {

    public String option;
    public boolean available;
    public String icon;
    public String disabledIcon;

    public ForwardOption() {
    }

    public ForwardOption(String option, boolean available) {
        this.option = option;
        this.available = available;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A parcel carries no field
     * names, so any change in order would shift every value after it.
     */
    protected ForwardOption(Parcel in) {
        option = in.readString();
        available = in.readInt() == 1;
        icon = in.readString();
        disabledIcon = in.readString();
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDisabledIcon(String disabledIcon) {
        this.disabledIcon = disabledIcon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(option);
        // The flag travels as 1 or 0. The reader treats only 1 as true, so any other int comes
        // back as false.
        dest.writeInt(available ? 1 : 0);
        dest.writeString(icon);
        dest.writeString(disabledIcon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single options and arrays of them from a parcel, as Parcelable
     * requires.
     */
    public static final Creator<ForwardOption> CREATOR = new Creator<ForwardOption>() {
        @Override
        public ForwardOption createFromParcel(Parcel in) {
            return new ForwardOption(in);
        }

        @Override
        public ForwardOption[] newArray(int size) {
            return new ForwardOption[size];
        }
    };
}
