/*
 * A serializable class record that holds the unit's fid and up to three group-level names, read
 * through getters.
 */
package com.elnoren.mobile.login.model;

import java.io.Serializable;

/**
 * A class of the user in a unit, named by up to three levels of groups.
 */
public class UserUnitClass implements Serializable {

    public String fid;
    public String group1Name;
    public String group2Name;
    public String group3Name;

    public String getFid() {
        return fid;
    }

    public String getGroup1Name() {
        return group1Name;
    }

    public String getGroup2Name() {
        return group2Name;
    }

    public String getGroup3Name() {
        return group3Name;
    }
}
