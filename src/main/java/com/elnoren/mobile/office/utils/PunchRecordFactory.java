/*
 * Builds the attendance punch record for a clock-in and signs it with an MD5 digest. Both
 * factories start from a blank record and copy a prior record's fields when one is given. They
 * take the address and coordinates from a chosen POI, or else from the location fix, and read the
 * Wi-Fi name and MAC only for Wi-Fi punches. They then hash a bracketed, key-ordered string of
 * those values plus a signing secret, and set the record's fields from the very values that were
 * hashed, so enc matches them. The two methods differ in how they choose duty, seq, remark,
 * objectId and code.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;

import com.elnoren.mobile.office.bean.PunchParams;
import com.elnoren.mobile.office.bean.PunchRecord;
import com.elnoren.mobile.office.bean.WiFiBean;
import com.elnoren.study.account.AccountManager;

import tr.Md5Utils;

import dept.DeptIdProvider;

/**
 * 打卡实体类工厂
 */
public class PunchRecordFactory {

    /**
     * Keeps the copied record's duty whenever that record has a nonzero id, and takes remark and
     * objectId from params in every case.
     */
    public static PunchRecord createPunchRecord(PunchParams params, Context context) {
        PunchRecord punchRecord = new PunchRecord();
        // With no prior record, fields not set below keep whatever a new PunchRecord holds.
        if (params.getPunchRecord() != null) {
            punchRecord = PunchRecordUtils.copyPunchRecord(punchRecord, params.getPunchRecord());
        }
        String address;
        String lngLat;
        // A selected POI wins over the raw location. Its address and name are joined with no
        // separator, so address "1 Main St" and name "Gate A" give "1 Main StGate A".
        if (params.getPoiInfo() == null) {
            address = AttendanceUtils.getAddress(params.getBdLocation());
            lngLat = AttendanceUtils.getLngLat(params.getBdLocation());
        } else {
            address = params.getPoiInfo().address + params.getPoiInfo().name;
            lngLat = AttendanceUtils.getPoiLngLat(params.getPoiInfo());
        }
        String wifiName = "";
        String wifiMac = "";
        // Wi-Fi fields stay empty for non-Wi-Fi punches, and those empty values are still hashed
        // as [wifiMac=][wifiName=].
        if (params.isWiFiPunch()) {
            wifiName = AttendanceUtils.getWifiName(AttendanceUtils.getWifiInfo(context.getApplicationContext()));
            wifiMac = AttendanceUtils.getWifiMac(AttendanceUtils.getWifiInfo(context.getApplicationContext()));
        }
        // Index 0 is used as msign, and indices 1 and 2 form the device string as "1(2)", so the
        // array needs at least three entries.
        String[] signParams = AttendanceUtils.getDeviceInfo();
        // The time is read once, so the signed datetime and the insert, update and clock-in times
        // all agree.
        long currentTime = DateUtils.getCurrentTime();
        String currentTimeStr = DateUtils.formatDateTime(currentTime);
        StringBuilder sb = new StringBuilder();
        // Remark and objectId must be set before the digest is built, because the string reads
        // them back from the record.
        punchRecord.setObjectId(params.getObjectId());
        punchRecord.setRemark(params.getRemark());
        // Keys appear in alphabetical order, and each value must equal what is stored below; the
        // secret is appended last with no brackets. The id segment appears only for a nonzero id:
        // id 42 adds [id=42] between duty and lngLat, while id 0 adds nothing.
        String enc = Md5Utils.md5(sb
                .append("[address=").append(address).append("]")
                .append("[automatic=0]")
                .append("[code=").append(params.isAbnormalPunch() ? -1 : 0).append("]")
                .append("[datetime=").append(currentTimeStr).append("]")
                .append("[deptId=").append(DeptIdProvider.getDeptId()).append("]")
                .append("[device=").append(signParams[1] + "(" + signParams[2] + ")").append("]")
                .append("[duty=").append(punchRecord.getId() != 0 ? punchRecord.getDuty() : params.getDuty()).append("]")
                .append(punchRecord.getId() != 0 ? "[id=" : "").append(punchRecord.getId() != 0 ? punchRecord.getId() : "").append(punchRecord.getId() != 0 ? "]" : "")
                .append("[lngLat=").append(lngLat).append("]")
                .append("[msign=").append(signParams[0]).append("]")
                .append("[objectId=").append(punchRecord.getObjectId()).append("]")
                .append("[remark=").append(punchRecord.getRemark()).append("]")
                .append("[seq=").append(punchRecord.getSeq()).append("]")
                .append("[sign=officeApp]")
                .append("[uid=").append(AccountManager.getInstance().getAccount().getPuid()).append("]")
                .append("[wifiMac=").append(wifiMac).append("]")
                .append("[wifiName=").append(wifiName).append("]")
                .append(AttendanceUtils.getSignSecret()).toString());
        punchRecord.setWifiName(wifiName);
        punchRecord.setWifiMac(wifiMac);
        // Follows the same duty rule as the digest: a prior record with a nonzero id keeps its own
        // duty.
        punchRecord.setDuty(punchRecord.getId() != 0 ? punchRecord.getDuty() : params.getDuty());
        punchRecord.setClockinAddress(address);
        punchRecord.setClockinLngLat(lngLat);
        punchRecord.setInserttime(currentTime);
        // Code is -1 for an abnormal punch and 0 otherwise, matching the signed code field.
        punchRecord.setCode(params.isAbnormalPunch() ? -1 : 0);
        punchRecord.setSeq(punchRecord.getSeq());
        punchRecord.setUpdatetime(currentTime);
        punchRecord.setDeptId(String.valueOf(DeptIdProvider.getDeptId()));
        punchRecord.setUid(AccountManager.getInstance().getAccount().getPuid());
        punchRecord.setClockinDate(currentTime);
        punchRecord.setDatetime(currentTimeStr);
        punchRecord.setAutomatic(0);
        punchRecord.setEnc(enc);
        punchRecord.setDevice(signParams[1] + "(" + signParams[2] + ")");
        punchRecord.setMsign(signParams[0]);
        return punchRecord;
    }

    /**
     * This variant also resolves seq. A prior record is used only if its clock-in date is nonzero,
     * and its seq is kept unless it is 0, in which case params supplies it. Without a usable prior
     * record, both duty and seq come from params.
     */
    public static PunchRecord createPunchRecordWithSeq(PunchParams params, Context context) {
        PunchRecord punchRecord = new PunchRecord();
        int duty, seq;
        if (params.getPunchRecord() != null && params.getPunchRecord().getClockinDate() != 0) {
            punchRecord = PunchRecordUtils.copyPunchRecord(punchRecord, params.getPunchRecord());
            duty = punchRecord.getDuty();
            // For example, a copied record with seq 0 and params seq 2 yields seq 2, while a
            // copied seq 1 stays 1.
            if (punchRecord.getSeq() == 0) {
                seq = params.getSeq();
            } else {
                seq = punchRecord.getSeq();
            }
        } else {
            seq = params.getSeq();
            duty = params.getDuty();
        }
        String address;
        String lngLat;
        if (params.getPoiInfo() == null) {
            address = AttendanceUtils.getAddress(params.getBdLocation());
            lngLat = AttendanceUtils.getLngLat(params.getBdLocation());
        } else {
            address = params.getPoiInfo().address + params.getPoiInfo().name;
            lngLat = AttendanceUtils.getPoiLngLat(params.getPoiInfo());
        }
        String wifiName = "";
        String wifiMac = "";
        if (params.isWiFiPunch()) {
            WiFiBean wifiInfo = AttendanceUtils.getWifiInfo(context.getApplicationContext());
            wifiName = AttendanceUtils.getWifiName(wifiInfo);
            wifiMac = AttendanceUtils.getWifiMac(wifiInfo);
        }
        String[] signParams = AttendanceUtils.getDeviceInfo();
        long currentTime = DateUtils.getCurrentTime();
        String currentTimeStr = DateUtils.formatDateTime(currentTime);
        StringBuilder sb = new StringBuilder();
        // Only abnormal punches carry a remark and objectId; normal ones hash and store empty
        // strings, overwriting any copied values.
        if (params.isAbnormalPunch()) {
            punchRecord.setRemark(params.getRemark());
            punchRecord.setObjectId(params.getObjectId());
        } else {
            punchRecord.setRemark("");
            punchRecord.setObjectId("");
        }
        // Uses the same field order as createPunchRecord, but code here follows isShowIcon rather
        // than isAbnormalPunch, and duty and seq are the values resolved above.
        String enc = Md5Utils.md5(sb
                .append("[address=").append(address).append("]")
                .append("[automatic=0]")
                .append("[code=").append(params.isShowIcon() ? -1 : 0).append("]")
                .append("[datetime=").append(currentTimeStr).append("]")
                .append("[deptId=").append(DeptIdProvider.getDeptId()).append("]")
                .append("[device=").append(signParams[1] + "(" + signParams[2] + ")").append("]")
                .append("[duty=").append(duty).append("]")
                .append(punchRecord.getId() != 0 ? "[id=" : "").append(punchRecord.getId() != 0 ? punchRecord.getId() : "").append(punchRecord.getId() != 0 ? "]" : "")
                .append("[lngLat=").append(lngLat).append("]")
                .append("[msign=").append(signParams[0]).append("]")
                .append("[objectId=").append(punchRecord.getObjectId()).append("]")
                .append("[remark=").append(punchRecord.getRemark()).append("]")
                .append("[seq=").append(seq).append("]")
                .append("[sign=officeApp]")
                .append("[uid=").append(AccountManager.getInstance().getAccount().getPuid()).append("]")
                .append("[wifiMac=").append(wifiMac).append("]")
                .append("[wifiName=").append(wifiName).append("]")
                .append(AttendanceUtils.getSignSecret()).toString());
        punchRecord.setWifiName(wifiName);
        punchRecord.setWifiMac(wifiMac);
        punchRecord.setDuty(duty);
        punchRecord.setClockinAddress(address);
        punchRecord.setClockinLngLat(lngLat);
        punchRecord.setInserttime(currentTime);
        punchRecord.setSeq(seq);
        // Stays consistent with the signed code: -1 when isShowIcon is true, otherwise 0.
        punchRecord.setCode(params.isShowIcon() ? -1 : 0);
        punchRecord.setUpdatetime(currentTime);
        punchRecord.setDeptId(String.valueOf(DeptIdProvider.getDeptId()));
        punchRecord.setUid(AccountManager.getInstance().getAccount().getPuid());
        punchRecord.setClockinDate(currentTime);
        punchRecord.setDatetime(currentTimeStr);
        punchRecord.setAutomatic(0);
        punchRecord.setEnc(enc);
        punchRecord.setDevice(signParams[1] + "(" + signParams[2] + ")");
        punchRecord.setMsign(signParams[0]);
        return punchRecord;
    }

}
