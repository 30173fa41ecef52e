/*
 * Holds the fields a signed request to the attendance server may carry. DailyStatisticsFragment
 * fills date, dateTime, deptId, uid and seq, then sets enc last from an MD5 over those values and
 * its other signed pairs. Changing any field after setEnc leaves enc computed from the old values.
 */
package com.elnoren.mobile.office.bean;

/**
 * Query parameters of the attendance server, signed with enc.
 */
public class ASQueryParams {

    public int deptId;
    public int uid;
    /**
     * For the daily lists, the current clock formatted by DateUtils.formatDateTime, signed as the
     * datetime pair.
     */
    public String dateTime;
    /**
     * For the daily lists, the picked day formatted by DateUtils.formatDate.
     */
    public String date;
    public int share;
    /**
     * The MD5 text built in DailyStatisticsFragment.buildQueryParams from the other fields and the
     * sign secret.
     */
    public String enc;

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getEnc() {
        return enc;
    }

    public void setEnc(String enc) {
        this.enc = enc;
    }

    public String month;
    public int orgId;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * The attendance group (organisation) the statistics are for.
     */
    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int duty;
    /**
     * 0 for the absent, leave, out and overtime lists and FIRST_SEQ for the not-punched list, as
     * DailyStatisticsFragment.buildQueryParams sets it.
     */
    public int seq;

    /**
     * On duty (0) or off duty (1) of a punch slot.
     */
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
}
