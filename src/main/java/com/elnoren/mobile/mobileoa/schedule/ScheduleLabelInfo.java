/*
 * Holds one label's store row values; sid starts at 0 and is set only by the store, on insert or
 * when rows are read back.
 */
package com.elnoren.mobile.mobileoa.schedule;

/**
 * A label that schedules are sorted under. sid is its row in the local store; cid is 0 only for
 * the "none" choice of the label list.
 */
public class ScheduleLabelInfo {
    public int sid;
    public int cid;
    public String labelname;
    public long creattime;
    public String account;

    /**
     * Leaves sid at 0; the store's insertLabel then sets sid and overwrites cid with the new row
     * id.
     */
    public ScheduleLabelInfo(int cid, String labelname, long creattime, String account) {
        this.cid = cid;
        this.labelname = labelname;
        this.creattime = creattime;
        this.account = account;
    }

    /**
     * Only the name is set, so cid and sid stay 0 and account stays null, matching what the label
     * list treats as "none".
     */
    public ScheduleLabelInfo(String labelname) {
        this.labelname = labelname;
    }

    public int getSid() {
        return sid;
    }

    public int getCid() {
        return cid;
    }

    public String getLabelname() {
        return labelname;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }
}
