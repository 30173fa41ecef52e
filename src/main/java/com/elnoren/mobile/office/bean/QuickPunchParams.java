/*
 * Describes one automatic punch before it is sent: which punch is chosen, its name and where it
 * happens. With attendance rules, the punch is named by seq, a 1-based slot of the rules' punch
 * times; with "09:00,12:00,13:00,18:00", seq 3 is the 13:00 slot. Without rules, duty names it
 * instead: 0 for on duty, 1 for off duty. punchCard mirrors this as on-duty or not. The place is
 * carried both as WiFi name and MAC and as latLng with an address.
 */
package com.elnoren.mobile.office.bean;

import java.util.List;

/**
 * What the automatic punch sends: the punch chosen (on duty or seq of the rules), its name and
 * where it is made.
 */
public class QuickPunchParams {

    /**
     * Tells whether seq or duty names the punch; it has a setter but no getter here.
     */
    public boolean hasAttendanceRules;
    /**
     * True for an on-duty punch.
     */
    public boolean punchCard;
    /**
     * 0 on duty, 1 off duty, without rules.
     */
    public int duty;
    /**
     * 1-based slot of the rules' punch times; 0 without rules.
     */
    public int seq;
    public String punchName;
    /**
     * Supplies getStartName and getEndName, which read only its first pair.
     */
    public List<PunchNameBean> punchNameList;
    public boolean wifiPunch;
    public String wifiName;
    public String wifiMac;
    public String latLng;
    /**
     * The address is a readable text kept alongside latLng; neither is checked here.
     */
    public String address;
    /**
     * 1: made automatically.
     */
    public int automic = 1;

    public void setHasAttendanceRules(boolean hasAttendanceRules) {
        this.hasAttendanceRules = hasAttendanceRules;
    }

    public boolean isPunchCard() {
        return punchCard;
    }

    public void setPunchCard(boolean punchCard) {
        this.punchCard = punchCard;
    }

    public int getDuty() {
        return duty;
    }

    public void setDuty(int duty) {
        this.duty = duty;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getPunchName() {
        return punchName;
    }

    public void setPunchName(String punchName) {
        this.punchName = punchName;
    }

    public List<PunchNameBean> getPunchNameList() {
        return punchNameList;
    }

    public void setPunchNameList(List<PunchNameBean> punchNameList) {
        this.punchNameList = punchNameList;
    }

    /**
     * The on-duty name of the first pair of punch names.
     */
    public String getStartName() {
        // Needs a non-empty punchNameList: get(0) throws on an empty list, and a null list throws
        // a NullPointerException.
        return punchNameList.get(0).getStartName();
    }

    /**
     * The off-duty name of the first pair of punch names.
     */
    public String getEndName() {
        // Has the same precondition as getStartName: a null or empty punchNameList throws.
        return punchNameList.get(0).getEndName();
    }

    public boolean isWifiPunch() {
        return wifiPunch;
    }

    public void setWifiPunch(boolean wifiPunch) {
        this.wifiPunch = wifiPunch;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * automic starts at 1 and has no setter in this class, so a new instance reports an automatic
     * punch unless the public field is changed directly.
     */
    public int getAutomic() {
        return automic;
    }
}
