/*
 * A serializable holder of two unit lists: plain items and school details.
 */
package com.elnoren.mobile.main.branch.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The user's units: as plain items, and with school details (fidDetailList).
 */
public class UserUnit implements Serializable {

    /**
     * The JSON key "fids" fills this field, so renaming the Java field does not change the wire
     * name.
     */
    @SerializedName("fids")
    public List<UserUnitItem> list;
    public List<Unit> fidDetailList;

    public List<UserUnitItem> getList() {
        return list;
    }

    public List<Unit> getFidDetailList() {
        return fidDetailList;
    }
}
