/*
 * Carries what the remark dialog of a late or abnormal punch shows: which of the two cases it is,
 * whether the remark is only viewed, whether the punch was by Wi-Fi, and the punch time, remark,
 * picture, Wi-Fi name and location. Every field is plain and public, with a getter and, except for
 * the two case flags, a setter.
 */
package com.elnoren.mobile.office.bean;

/**
 * What the remark dialog of a late or abnormal punch shows.
 */
public class AbNormalDialogParams {

    public boolean laterPunch;
    public boolean abnormalPunch;
    /**
     * viewRemark and wifiPunch are false unless set, and the text fields stay null until set.
     */
    public boolean viewRemark;
    public boolean wifiPunch;
    public String clockTime;
    public String remark;
    public String picture;
    public String wifiName;
    public String location;

    public AbNormalDialogParams() {
    }

    /**
     * Sets only the two case flags; there are no setters for them, so they are fixed here or
     * written directly to the public fields.
     */
    public AbNormalDialogParams(boolean laterPunch, boolean abnormalPunch) {
        this.laterPunch = laterPunch;
        this.abnormalPunch = abnormalPunch;
    }

    public boolean isLaterPunch() {
        return laterPunch;
    }

    public boolean isAbnormalPunch() {
        return abnormalPunch;
    }

    public boolean isViewRemark() {
        return viewRemark;
    }

    public void setViewRemark(boolean viewRemark) {
        this.viewRemark = viewRemark;
    }

    public boolean isWifiPunch() {
        return wifiPunch;
    }

    public void setWifiPunch(boolean wifiPunch) {
        this.wifiPunch = wifiPunch;
    }

    public String getClockTime() {
        return clockTime;
    }

    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
