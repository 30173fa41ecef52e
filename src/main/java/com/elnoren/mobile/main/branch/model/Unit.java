/*
 * A serializable school record with a numeric fid and a school name, so it can travel in intents
 * and bundles.
 */
package com.elnoren.mobile.main.branch.model;

import java.io.Serializable;

/**
 * A school (unit) of the user, with its details.
 */
public class Unit implements Serializable {

    public int fid;
    public String schoolname;

    public int getFid() {
        return fid;
    }

    public String getSchoolname() {
        return schoolname;
    }
}
