/*
 * One punch slot of a day, used two ways. Gson fills it from the server for punches already made,
 * and the app creates empty ones through the setters to lay out the day's slots. duty and seq
 * place the record in the day's schedule, and the location, WiFi and device fields say where and
 * how the punch was made. clockinDate, inserttime, updatetime and abnormalPunchTime are longs,
 * while datetime and settingTime are strings. punchLimitTimeBean carries the server's decision on
 * whether this slot may still be updated. No field is checked here, so every value, null included,
 * is kept as given.
 */
package com.elnoren.mobile.office.bean;

/**
 * One punch (clock-in) slot or record: the server sends the punched ones, the app lays out the slots.
 */
public class PunchRecord {

    /**
     * Stays 0 unless the server sends an id or setId is called.
     */
    public long id;
    /**
     * duty and seq together name the slot in the day's schedule, as PunchParams and
     * QuickPunchParams also use them.
     */
    public int duty;
    public int seq;
    public String uid;
    /**
     * A String here, while LastPunchTimeEntity keys units by an int deptId, so matching between
     * the two needs a conversion.
     */
    public String deptId;
    public long clockinDate;
    public String datetime;
    public int automatic;
    public String clockinAddress;
    /**
     * Both coordinates sit in one string; it is stored as given and never parsed in this class.
     */
    public String clockinLngLat;
    /**
     * The name and MAC address of the network used, kept as plain strings.
     */
    public String wifiName;
    public String wifiMac;
    public String device;
    public String msign;
    public String enc;
    /**
     * code, valid, status and punchResult are ints defined by the server; this class does not
     * interpret them.
     */
    public int code;
    public int valid;
    public int status;
    public int punchResult;
    public String remark;
    public String picture;
    public String objectId;
    public String facePicture;
    /**
     * inserttime and updatetime are longs kept exactly as the server sends them.
     */
    public long inserttime;
    public long updatetime;
    public String uname;
    public String rate;
    public String punchName;
    public String settingTime;
    /**
     * punchTimeStr and punchBeforeTime share their names and types with the AttendanceRules
     * fields, so punchTimeStr has the same comma-separated form.
     */
    public String punchTimeStr;
    public int punchBeforeTime;
    public long abnormalPunchTime;
    public String punchSchedule;
    public String punchGroupId;
    /**
     * The setter stores the given object itself, not a copy, so later changes to it show here.
     */
    public PunchLimitTimeBean punchLimitTimeBean;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public long getClockinDate() {
        return clockinDate;
    }

    public void setClockinDate(long clockinDate) {
        this.clockinDate = clockinDate;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getAutomatic() {
        return automatic;
    }

    public void setAutomatic(int automatic) {
        this.automatic = automatic;
    }

    public String getClockinAddress() {
        return clockinAddress;
    }

    public void setClockinAddress(String clockinAddress) {
        this.clockinAddress = clockinAddress;
    }

    public String getClockinLngLat() {
        return clockinLngLat;
    }

    public void setClockinLngLat(String clockinLngLat) {
        this.clockinLngLat = clockinLngLat;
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

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getMsign() {
        return msign;
    }

    public void setMsign(String msign) {
        this.msign = msign;
    }

    public String getEnc() {
        return enc;
    }

    public void setEnc(String enc) {
        this.enc = enc;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPunchResult() {
        return punchResult;
    }

    public void setPunchResult(int punchResult) {
        this.punchResult = punchResult;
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

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setFacePicture(String facePicture) {
        this.facePicture = facePicture;
    }

    public long getInserttime() {
        return inserttime;
    }

    public void setInserttime(long inserttime) {
        this.inserttime = inserttime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPunchName() {
        return punchName;
    }

    public void setPunchName(String punchName) {
        this.punchName = punchName;
    }

    public String getSettingTime() {
        return settingTime;
    }

    public void setSettingTime(String settingTime) {
        this.settingTime = settingTime;
    }

    public void setPunchTimeStr(String punchTimeStr) {
        this.punchTimeStr = punchTimeStr;
    }

    public int getPunchBeforeTime() {
        return punchBeforeTime;
    }

    public void setPunchBeforeTime(int punchBeforeTime) {
        this.punchBeforeTime = punchBeforeTime;
    }

    public long getAbnormalPunchTime() {
        return abnormalPunchTime;
    }

    public void setAbnormalPunchTime(long abnormalPunchTime) {
        this.abnormalPunchTime = abnormalPunchTime;
    }

    public String getPunchSchedule() {
        return punchSchedule;
    }

    public void setPunchSchedule(String punchSchedule) {
        this.punchSchedule = punchSchedule;
    }

    public String getPunchGroupId() {
        return punchGroupId;
    }

    public void setPunchGroupId(String punchGroupId) {
        this.punchGroupId = punchGroupId;
    }

    public PunchLimitTimeBean getPunchLimitTimeBean() {
        return punchLimitTimeBean;
    }

    /**
     * The reference is held as is; the same window object may be shared by several records.
     */
    public void setPunchLimitTimeBean(PunchLimitTimeBean punchLimitTimeBean) {
        this.punchLimitTimeBean = punchLimitTimeBean;
    }
}
