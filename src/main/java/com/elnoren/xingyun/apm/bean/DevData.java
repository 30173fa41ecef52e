/*
 * Plain report bean: its fields are set one by one through setters and read directly, since none
 * has a getter.
 */
package com.elnoren.xingyun.apm.bean;

/**
 * The device part of a performance report.
 */
public class DevData {
    public String did;
    public String aid;
    public String os;
    public String dm;
    /**
     * Kept as an int rather than a boolean; it defaults to 0 until set.
     */
    public int isRoot;

    public void setDid(String did) {
        this.did = did;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public void setIsRoot(int isRoot) {
        this.isRoot = isRoot;
    }
}
