/*
 * Plain pair of a unit fid and the person's department text in that unit. Getters and setters let
 * it be built or parsed field by field.
 */
package com.elnoren.study.contacts.bean;

/**
 * A person's department description in one unit.
 */
public class Fid2DeptDescription {

    public String fid;
    public String deptDescription;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getDeptDescription() {
        return deptDescription;
    }

    public void setDeptDescription(String deptDescription) {
        this.deptDescription = deptDescription;
    }
}
