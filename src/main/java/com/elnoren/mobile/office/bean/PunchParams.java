/*
 * Gathers everything a single manual punch needs before it is sent. duty and seq name the slot,
 * the Baidu location SDK supplies the position and the chosen point of interest, and the WiFi
 * fields cover a WiFi punch. The remark travels here too, and the photo is either an uploaded
 * objectId or inline Base64 face data. punchRecord is the slot being punched or updated. Every
 * field is public with a setter, so a screen can fill it step by step.
 */
package com.elnoren.mobile.office.bean;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * What a punch is built from: where, on which WiFi, with which remark and photo.
 */
public class PunchParams {

    public int duty;
    public int seq;
    public boolean abnormalPunch;
    public boolean showIcon;
    /**
     * The raw fix from the location SDK; poiInfo separately holds the place that was picked.
     */
    public BDLocation bdLocation;
    public PoiInfo poiInfo;
    /**
     * wiFiPunch marks a WiFi punch, and wiFiBean describes the network for it.
     */
    public boolean wiFiPunch;
    public WiFiBean wiFiBean;
    public String remark;
    /**
     * objectId refers to an uploaded picture, while facePictureBase64 carries face data inline as
     * Base64 text.
     */
    public String objectId;
    public String facePictureBase64;
    /**
     * The setter stores the given record itself, not a copy, so changes made through this
     * reference show in the caller's record.
     */
    public PunchRecord punchRecord;
    public int updatePunchPosition;
    public int shouldPunchPosition;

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

    public boolean isAbnormalPunch() {
        return abnormalPunch;
    }

    public void setAbnormalPunch(boolean abnormalPunch) {
        this.abnormalPunch = abnormalPunch;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public void setBdLocation(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public boolean isWiFiPunch() {
        return wiFiPunch;
    }

    public void setWiFiPunch(boolean wiFiPunch) {
        this.wiFiPunch = wiFiPunch;
    }

    public WiFiBean getWiFiBean() {
        return wiFiBean;
    }

    public void setWiFiBean(WiFiBean wiFiBean) {
        this.wiFiBean = wiFiBean;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getFacePictureBase64() {
        return facePictureBase64;
    }

    public void setFacePictureBase64(String facePictureBase64) {
        this.facePictureBase64 = facePictureBase64;
    }

    public PunchRecord getPunchRecord() {
        return punchRecord;
    }

    public void setPunchRecord(PunchRecord punchRecord) {
        this.punchRecord = punchRecord;
    }

    public void setUpdatePunchPosition(int updatePunchPosition) {
        this.updatePunchPosition = updatePunchPosition;
    }

    public void setShouldPunchPosition(int shouldPunchPosition) {
        this.shouldPunchPosition = shouldPunchPosition;
    }
}
