/*
 * Serializable pair of a unit id and the department text in that unit, listed by UserProfile.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A user's department in one unit.
 */
public class DeptDesc implements Serializable {

    public String fid;
    public String deptDesc;

    public String getFid() {
        return fid;
    }

    public String getDeptDesc() {
        return deptDesc;
    }
}
