/*
 * A serializable unit entry with its fid, name and showCollegeClass flag, exposed through getters.
 */
package com.elnoren.mobile.main.branch.model;

import java.io.Serializable;

/**
 * A unit of the user; showCollegeClass 0 shows the user's classes in it.
 */
public class UserUnitItem implements Serializable {

    public int fid;
    public String name;
    public int showCollegeClass;

    public int getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public int getShowCollegeClass() {
        return showCollegeClass;
    }
}
