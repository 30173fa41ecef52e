/*
 * Serializable member profile: person id, unit id, name and a list of DeptDesc entries, each
 * pairing a unit id with a department text.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;
import java.util.List;

/**
 * A group member's profile.
 */
public class UserProfile implements Serializable {
    public String puid;

    public String fid;

    public String name;

    public List<DeptDesc> deptDesc;

    public String getPuid() {
        return puid;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public List<DeptDesc> getDeptDesc() {
        return deptDesc;
    }
}
