/*
 * Links a user uid to a department deptid within a unit. Its setters let callers build a row one
 * field at a time. unitFid and fid are kept as separate values, and rootDeptid and ppath are
 * stored alongside them.
 */
package com.elnoren.study.contacts;

/**
 * A person's membership of a department of a unit.
 */
public class PersonsDeptsInfo {

    public String uid;
    public int deptid;
    public String unitFid;
    public String fid;
    public int rootDeptid;
    /**
     * Kept as the string it was given; nothing here parses it.
     */
    public String ppath;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getDeptid() {
        return deptid;
    }

    public void setDeptid(int deptid) {
        this.deptid = deptid;
    }

    public void setUnitFid(String unitFid) {
        this.unitFid = unitFid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setRootDeptid(int rootDeptid) {
        this.rootDeptid = rootDeptid;
    }

    public void setPpath(String ppath) {
        this.ppath = ppath;
    }
}
