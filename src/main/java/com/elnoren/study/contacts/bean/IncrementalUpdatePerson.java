/*
 * Plain holder for one membership change. type is a string, so callers compare it with "1" or "2"
 * rather than with numbers. Add entries carry the user and its department fields (deptid,
 * rootDeptid, ppath), while removals use uid or the uids string. deptid and rootDeptid read 0 when
 * absent.
 */
package com.elnoren.study.contacts.bean;

import com.elnoren.study.contacts.ContactPersonInfo;

/**
 * One change of a unit's members: type "1" adds user to deptid, type "2" removes uid (or uids).
 */
public class IncrementalUpdatePerson {

    public String type;
    public String uid;
    public String uids;
    public String puid;
    public String fid;
    public int deptid;
    public int rootDeptid;
    public String ppath;
    public ContactPersonInfo user;

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUids() {
        return uids;
    }

    public String getPuid() {
        return puid;
    }

    public String getFid() {
        return fid;
    }

    public int getDeptid() {
        return deptid;
    }

    public int getRootDeptid() {
        return rootDeptid;
    }

    public String getPpath() {
        return ppath;
    }

    public ContactPersonInfo getUser() {
        return user;
    }
}
