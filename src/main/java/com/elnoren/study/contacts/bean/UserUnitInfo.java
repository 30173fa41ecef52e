/*
 * Holds only the unit's numeric fid, which reads 0 when absent.
 */
package com.elnoren.study.contacts.bean;

/**
 * A unit whose contacts are open to its members.
 */
public class UserUnitInfo {

    public int fid;

    public int getFid() {
        return fid;
    }
}
