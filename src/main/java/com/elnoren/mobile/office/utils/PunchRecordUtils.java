/*
 * Static helpers that turn attendance rules into a day's list of punch slots, sync server punch
 * records into those slots and decide whether the current time allows a punch. Slots alternate
 * on-duty (even index, duty 1) and off-duty (odd index, duty 2) and are matched to records by
 * their 1-based seq; copyPunchRecordPartial does the copying, so a slot keeps its schedule name
 * and time. Schedule strings go through DateUtils into milliseconds (parseTimeArray) or seconds
 * (parseTimeArrayAlt), and each check reads the current clock. getPunchSeqBounds combines the last
 * clocked slot with the midpoints between scheduled times to choose the next slot.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;

import com.elnoren.android.log.AppLogger;
import com.elnoren.mobile.office.bean.AttendanceRules;
import com.elnoren.mobile.office.bean.FlexiblePunchSetBean;
import com.elnoren.mobile.office.bean.FlexiblePunchSetEntity;
import com.elnoren.mobile.office.bean.PunchLimitTimeBean;
import com.elnoren.mobile.office.bean.PunchNameBean;
import com.elnoren.mobile.office.bean.PunchRecord;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;
import json.HttpJsonClient;
import util.ValueUtils;

public class PunchRecordUtils {
    public static final String TAG = "j0";

    /**
     * Only even (on-duty) positions are limited: false while now plus punchBeforeTime minutes is
     * still before the scheduled time. With 30 minutes and a 09:00 slot, 08:20 gives 08:50 <
     * 09:00, so false; 08:35 gives 09:05, so true. Odd positions always return true.
     */
    @Deprecated
    public static boolean canPunchEarly(AttendanceRules attendanceRules, int position) {
        if (position % 2 == 0) {
            if (attendanceRules.getPunchBeforeTime() > 0) {
                long punchTimeArray[] = parseTimeArray(attendanceRules.getPunchTimeArray());
                if (System.currentTimeMillis() + attendanceRules.getPunchBeforeTime() * 60L * 1000L < punchTimeArray[position]) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Places each old record in slot seq - 1, except that with exactly two scheduled times a
     * record with seq 4 goes to the old list's last index. With "09:00,18:00" and old records of
     * seq 1 and 4, the seq 4 record lands at index 1. Indexes outside punchRecordList are skipped,
     * and the list length never changes.
     */
    public static void mergePunchRecords(String punchTimeStr, List<PunchRecord> punchRecordList, List<PunchRecord> oldPunchRecordList) {
        if (CollectionUtils.isEmpty(oldPunchRecordList)) {
            return;
        }
        String punchTimeArray[] = punchTimeStr.split(",");
        for (int i = 0; i < oldPunchRecordList.size(); i++) {
            PunchRecord oldPunchRecord = oldPunchRecordList.get(i);
            int index = punchTimeArray.length == 2 && oldPunchRecord.getSeq() == 4 ? oldPunchRecordList.size() - 1 : oldPunchRecord.getSeq() - 1;
            if (index >= 0 && index <= punchRecordList.size() - 1) {
                punchRecordList.set(index, copyPunchRecordPartial(punchRecordList.get(index), oldPunchRecord));
            }
        }
    }

    /**
     * Copies every field listed here, display fields such as punchName, settingTime and status
     * included, into the destination, then returns that same destination object.
     */
    public static PunchRecord copyPunchRecord(PunchRecord descPunchRecord, PunchRecord sourcePunchRecord) {
        descPunchRecord.setDuty(sourcePunchRecord.getDuty());
        descPunchRecord.setId(sourcePunchRecord.getId());
        descPunchRecord.setAutomatic(sourcePunchRecord.getAutomatic());
        descPunchRecord.setClockinLngLat(sourcePunchRecord.getClockinLngLat());
        descPunchRecord.setClockinAddress(sourcePunchRecord.getClockinAddress());
        descPunchRecord.setWifiMac(sourcePunchRecord.getWifiMac());
        descPunchRecord.setUpdatetime(sourcePunchRecord.getUpdatetime());
        descPunchRecord.setInserttime(sourcePunchRecord.getInserttime());
        descPunchRecord.setDevice(sourcePunchRecord.getDevice());
        descPunchRecord.setWifiName(sourcePunchRecord.getWifiName());
        descPunchRecord.setPicture(sourcePunchRecord.getPicture());
        descPunchRecord.setObjectId(sourcePunchRecord.getObjectId());
        descPunchRecord.setMsign(sourcePunchRecord.getMsign());
        descPunchRecord.setDeptId(sourcePunchRecord.getDeptId());
        descPunchRecord.setRemark(sourcePunchRecord.getRemark());
        descPunchRecord.setClockinDate(sourcePunchRecord.getClockinDate());
        descPunchRecord.setSeq(sourcePunchRecord.getSeq());
        descPunchRecord.setValid(sourcePunchRecord.getValid());
        descPunchRecord.setCode(sourcePunchRecord.getCode());
        descPunchRecord.setUid(sourcePunchRecord.getUid());
        descPunchRecord.setEnc(sourcePunchRecord.getEnc());
        descPunchRecord.setPunchBeforeTime(sourcePunchRecord.getPunchBeforeTime());
        descPunchRecord.setSettingTime(sourcePunchRecord.getSettingTime());
        descPunchRecord.setUname(sourcePunchRecord.getUname());
        descPunchRecord.setRate(sourcePunchRecord.getRate());
        descPunchRecord.setStatus(sourcePunchRecord.getStatus());
        descPunchRecord.setPunchName(sourcePunchRecord.getPunchName());
        descPunchRecord.setPunchResult(sourcePunchRecord.getPunchResult());
        descPunchRecord.setAbnormalPunchTime(sourcePunchRecord.getAbnormalPunchTime());
        descPunchRecord.setPunchSchedule(sourcePunchRecord.getPunchSchedule());
        descPunchRecord.setPunchGroupId(sourcePunchRecord.getPunchGroupId());

        return descPunchRecord;
    }

    /**
     * Same slot matching as mergePunchRecords without its two-time remapping: each source record
     * overwrites destination slot seq - 1, and records with a seq of 0 or past the end are
     * ignored.
     */
    public static void applyRecordsBySeq(List<PunchRecord> descPunchRecordList, List<PunchRecord> sourcePunchRecordList) {
        if (CollectionUtils.isEmpty(sourcePunchRecordList)) {
            return;
        }
        for (int i = 0; i < sourcePunchRecordList.size(); i++) {
            PunchRecord newPunchRecord = sourcePunchRecordList.get(i);
            int seq = newPunchRecord.getSeq() - 1;
            if (seq >= 0 && seq <= descPunchRecordList.size() - 1) {
                descPunchRecordList.set(seq, copyPunchRecordPartial(descPunchRecordList.get(seq), newPunchRecord));
            }
        }
    }

    /**
     * @return [0] 1 上班 / 2 下班，[1] 当前应打卡的序号
     */
    public static int[] getPunchSeqBounds(String[] punchTimeArray, List<PunchRecord> punchRecordList) {
        // With times 09:00, 12:00, 13:00, 18:00 the midpoints are 10:30, 12:30 and 15:30. At 14:00
        // with only slot 0 clocked, the last-clocked value is 1 and the passed-midpoint count is
        // 2, so [1] = 2; (2 + 1) % 2 is 1, so [0] = 1. [1] is a 0-based slot index, and [0] is 1
        // when that index is even and 2 when it is odd.
        long timeArray[] = parseTimeArray(punchTimeArray);

        long[] midTime = computeMidTimes(timeArray);
        int lastClockinSeq = getLastClockedSeq(punchRecordList);
        int validCount = countPassedMidTimes(midTime);
        // Takes the larger value, so a slot whose time has been passed by the midpoint rule counts
        // as over even if no record was punched.
        lastClockinSeq = lastClockinSeq < validCount ? validCount : lastClockinSeq;
        int[] startAndEndSeq = new int[2];
        startAndEndSeq[0] = (lastClockinSeq + 1) % 2 == 0 ? 2 : 1;
        startAndEndSeq[1] = lastClockinSeq;
        return startAndEndSeq;
    }

    /**
     * Returns the index just after the last slot with a non-zero clockinDate, ignoring gaps before
     * it, capped at size - 1 so that it stays a valid index when the final slot is clocked. No
     * clocked slot gives 0, and an empty list gives -1.
     */
    public static int getLastClockedSeq(List<PunchRecord> punchRecordList) {
        int lastClockinSeq = 0;
        for (int i = 0; i < punchRecordList.size(); i++) {
            if (punchRecordList.get(i).getClockinDate() != 0) {
                lastClockinSeq = i + 1;
            }
        }

        if (lastClockinSeq > punchRecordList.size() - 1) {
            lastClockinSeq = punchRecordList.size() - 1;
        }
        return lastClockinSeq;
    }

    /**
     * Result has one element fewer than the input, each being the point halfway between two
     * neighbouring times; the input needs at least one element.
     */
    public static long[] computeMidTimes(long[] punchTimeMillis) {
        long midTime[] = new long[punchTimeMillis.length - 1];
        for (int i = 0; i < midTime.length; i++) {
            midTime[i] = (punchTimeMillis[i + 1] - punchTimeMillis[i]) / 2 + punchTimeMillis[i];
        }
        return midTime;
    }

    /**
     * Returns the 1-based position of the last midpoint already passed, which for ascending times
     * equals the number passed; the clock is read again on each pass of the loop.
     */
    public static int countPassedMidTimes(long[] midTime) {
        int seq = 0;
        for (int i = 0; i < midTime.length; i++) {
            if (System.currentTimeMillis() > midTime[i]) {
                seq = i + 1;
            }
        }
        return seq;
    }

    /**
     * Returns shouldPunchSeq if now falls within its window, else -1. Even slots allow [time -
     * onDutyBefore, time + onDutyAfter]; odd slots add both off-duty offsets, so start 0 and end
     * 120 on an 18:00 slot give 18:00 to 20:00. A null rule set gives -1, and all four settings
     * are parsed as integers before the range check.
     */
    public static int getValidPunchSeq(Context context, AttendanceRules attendanceRules, int shouldPunchSeq) {
        if (attendanceRules == null) {
            return -1;
        }
        long timeArray[] = parseTimeArray(attendanceRules.getPunchTimeArray());
        long prePunchTime = Integer.parseInt(AttendanceSettings.getOnDutyBeforeMinutes(context)) * 60L * 1000L;
        long afterPunchTime = Integer.parseInt(AttendanceSettings.getOnDutyAfterMinutes(context)) * 60L * 1000L;
        long offPrePunchTime = Integer.parseInt(AttendanceSettings.getOffDutyStartMinutes(context)) * 60L * 1000L;
        long offAfterPunchTime = Integer.parseInt(AttendanceSettings.getOffDutyEndMinutes(context)) * 60L * 1000L;
        if (shouldPunchSeq < 0 || shouldPunchSeq > timeArray.length - 1) {
            return -1;
        }
        long now = System.currentTimeMillis();
        if (shouldPunchSeq % 2 == 0 && now >= timeArray[shouldPunchSeq] - prePunchTime && now <= timeArray[shouldPunchSeq] + afterPunchTime) {
            return shouldPunchSeq;
        }

        if (shouldPunchSeq % 2 != 0 && now >= timeArray[shouldPunchSeq] + offPrePunchTime && now <= timeArray[shouldPunchSeq] + offAfterPunchTime) {
            return shouldPunchSeq;
        }

        return -1;
    }

    /**
     * Milliseconds, to compare with System.currentTimeMillis; parseTimeArrayAlt is the seconds
     * counterpart.
     */
    public static long[] parseTimeArray(String[] punchTimeArray) {
        long timeArray[] = new long[punchTimeArray.length];
        for (int i = 0; i < punchTimeArray.length; i++) {
            timeArray[i] = DateUtils.parseTimeMillis(punchTimeArray[i]);
        }
        return timeArray;
    }

    /**
     * Each PunchNameBean gives two names, start then end, with blank ones replaced by the
     * defaults; defaultPunchRecords needs at least two entries. One slot is made per scheduled
     * time, with status from punchShowStatus and the raw time string as settingTime.
     */
    public static List<PunchRecord> buildPunchRecords(AttendanceRules attendanceRules, String[] defaultPunchRecords) {
        List<PunchRecord> punchRecords = new ArrayList<>();
        List<PunchLimitTimeBean> punchOnOffTimeList = attendanceRules.getPunchOnOffTimeList();
        List<String> punchNames = new ArrayList<>();

        if (!CollectionUtils.isEmpty(attendanceRules.getPunchNameList())) {
            for (PunchNameBean punchNameBean : attendanceRules.getPunchNameList()) {
                punchNames.add(ValueUtils.isEmpty(punchNameBean.getStartName()) ? defaultPunchRecords[0] : punchNameBean.getStartName());
                punchNames.add(ValueUtils.isEmpty(punchNameBean.getEndName()) ? defaultPunchRecords[1] : punchNameBean.getEndName());
            }
        }

        for (int i = 0; i < attendanceRules.getPunchTimeArray().length; i++) {
            PunchRecord punchRecord = new PunchRecord();
            punchRecord.setStatus(attendanceRules.getPunchShowStatus());
            // With four times and one name bean, slots 0 and 1 use its names and slots 2 and 3
            // fall back to the defaults by parity.
            if (i <= punchNames.size() - 1) {
                punchRecord.setPunchName(punchNames.get(i));
            }
            if (ValueUtils.isEmpty(punchRecord.getPunchName())) {
                punchRecord.setPunchName(i % 2 == 0 ? defaultPunchRecords[0] : defaultPunchRecords[1]);
            }
            if (!CollectionUtils.isEmpty(punchOnOffTimeList) && ((i / 2) <= punchOnOffTimeList.size() - 1)) {
                // i / 2 gives both slots of one on/off pair the same limit-time bean, and pairs
                // past the end of the list get none.
                punchRecord.setPunchLimitTimeBean(punchOnOffTimeList.get(i / 2));
            }
            punchRecord.setDuty(i % 2 == 0 ? 1 : 2);
            punchRecord.setSettingTime(attendanceRules.getPunchTimeArray()[i]);
            punchRecords.add(punchRecord);
        }
        return punchRecords;
    }

    /**
     * Splits the comma-separated times into slots named as in buildPunchRecords; each slot stores
     * the whole string in punchTimeStr and its own time formatted by DateUtils, with no status or
     * limit-time bean.
     */
    public static List<PunchRecord> buildPunchRecordsFromTimeStr(String punchTimeStr, String[] defaultPunchRecords, List<PunchNameBean> punchNameBeanList) {
        List<String> punchNames = new ArrayList<>();
        if (!CollectionUtils.isEmpty(punchNameBeanList)) {
            for (PunchNameBean punchNameBean : punchNameBeanList) {
                punchNames.add(ValueUtils.isEmpty(punchNameBean.getStartName()) ? defaultPunchRecords[0] : punchNameBean.getStartName());
                punchNames.add(ValueUtils.isEmpty(punchNameBean.getEndName()) ? defaultPunchRecords[1] : punchNameBean.getEndName());
            }
        }
        List<PunchRecord> punchRecords = new ArrayList<>();
        String punchTimeArray[] = punchTimeStr.split(",");
        int i = 0;
        for (String punchTime : punchTimeArray) {
            PunchRecord punchRecord = new PunchRecord();

            if (i <= punchNames.size() - 1) {
                punchRecord.setPunchName(punchNames.get(i));
            }
            if (ValueUtils.isEmpty(punchRecord.getPunchName())) {
                punchRecord.setPunchName(i % 2 == 0 ? defaultPunchRecords[0] : defaultPunchRecords[1]);
            }
            punchRecord.setDuty(i % 2 == 0 ? 1 : 2);
            punchRecord.setPunchTimeStr(punchTimeStr);
            punchRecord.setSettingTime(DateUtils.formatTime(punchTime));
            punchRecords.add(punchRecord);
            i++;
        }
        return punchRecords;
    }

    /**
     * @return true 表示还未到可下班时间 false 表示已经到可下班时间
     */
    public static boolean isTooEarlyToPunchOut(AttendanceRules attendanceRules, int position) {
        if (position % 2 == 0) {
            return false;
        }
        boolean isTooEarly = false;
        long punchTimeArray[] = parseTimeArrayAlt(attendanceRules.getPunchTimeArray());
        long now = DateUtils.currentTimeSeconds();
        int seconds = 0;
        try {
            if (!ValueUtils.isEmpty(attendanceRules.getFlexiblePunchSet())) {
                FlexiblePunchSetBean flexiblePunchSetBean = HttpJsonClient.fromJson(attendanceRules.getFlexiblePunchSet(), FlexiblePunchSetBean.class);
                FlexiblePunchSetEntity flexiblePunchSetEntity = null;
                if (ObjectUtils.isNotNull(flexiblePunchSetBean) && !CollectionUtils.isEmpty(flexiblePunchSetBean.getList())) {
                    int index = position / 2;
                    List<FlexiblePunchSetEntity> flexiblePunchSetEntities = flexiblePunchSetBean.getList();
                    flexiblePunchSetEntity = (index < 0 || index > flexiblePunchSetEntities.size() - 1) ? null : flexiblePunchSetEntities.get(index);
                }
                if (ObjectUtils.isNotNull(flexiblePunchSetEntity)
                        && flexiblePunchSetEntity.isOpen()
                        && !ValueUtils.isEmpty(flexiblePunchSetEntity.getOffWorkHourMin())) {
                    String offWorkHourMin[] = flexiblePunchSetEntity.getOffWorkHourMin().split(":");
                    seconds = Integer.parseInt(offWorkHourMin[0]) * 60 * 60 + Integer.parseInt(offWorkHourMin[1]) * 60;
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().e(TAG, null, e);
            seconds = 0;
        }

        if (attendanceRules.getPunchShowStatus() == 1) {
            if (now < punchTimeArray[position] - seconds) {
                isTooEarly = true;
            }
        }
        return isTooEarly;
    }

    /**
     * @return  true 迟到了 false 没有迟到
     */
    public static boolean isLatePunchIn(AttendanceRules attendanceRules, int position) {
        if (position % 2 != 0) {
            return false;
        }
        boolean isTooLate = false;
        long punchTimeArray[] = parseTimeArrayAlt(attendanceRules.getPunchTimeArray());
        long now = DateUtils.currentTimeSeconds();
        int seconds = 0;
        try {
            if (!ValueUtils.isEmpty(attendanceRules.getFlexiblePunchSet())) {
                FlexiblePunchSetBean flexiblePunchSetBean = HttpJsonClient.fromJson(attendanceRules.getFlexiblePunchSet(), FlexiblePunchSetBean.class);
                FlexiblePunchSetEntity flexiblePunchSetEntity = null;
                if (ObjectUtils.isNotNull(flexiblePunchSetBean) && !CollectionUtils.isEmpty(flexiblePunchSetBean.getList())) {
                    int index = position / 2;
                    List<FlexiblePunchSetEntity> flexiblePunchSetEntities = flexiblePunchSetBean.getList();
                    flexiblePunchSetEntity = (index < 0 || index > flexiblePunchSetEntities.size() - 1) ? null : flexiblePunchSetEntities.get(index);
                }
                if (ObjectUtils.isNotNull(flexiblePunchSetEntity) && flexiblePunchSetEntity.isOpen() && !ValueUtils.isEmpty(flexiblePunchSetEntity.getWorkHourMin())) {
                    String workHourMin[] = flexiblePunchSetEntity.getWorkHourMin().split(":");
                    seconds = Integer.parseInt(workHourMin[0]) * 60 * 60 + Integer.parseInt(workHourMin[1]) * 60;
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().e(TAG, null, e);
            seconds = 0;
        }

        if (attendanceRules.getPunchShowStatus() == 1) {
            if (now > punchTimeArray[position] + seconds) {
                isTooLate = true;
            }
        }
        return isTooLate;
    }

    public static long[] parseTimeArrayAlt(String[] punchTimeArray) {
        long timeArray[] = new long[punchTimeArray.length];
        for (int i = 0; i < punchTimeArray.length; i++) {
            timeArray[i] = DateUtils.parseTimeSeconds(punchTimeArray[i]);
        }
        return timeArray;
    }

    /**
     * Copies punch outcome and identity fields but leaves the destination's punchName,
     * settingTime, status, punchBeforeTime, uname, rate and enc as they are, so a slot built from
     * the rules keeps its schedule labels. Neither copy method touches punchTimeStr or the
     * limit-time bean.
     */
    public static PunchRecord copyPunchRecordPartial(PunchRecord descPunchRecord, PunchRecord sourcePunchRecord) {
        descPunchRecord.setDuty(sourcePunchRecord.getDuty());
        descPunchRecord.setId(sourcePunchRecord.getId());
        descPunchRecord.setAutomatic(sourcePunchRecord.getAutomatic());
        descPunchRecord.setClockinLngLat(sourcePunchRecord.getClockinLngLat());
        descPunchRecord.setClockinAddress(sourcePunchRecord.getClockinAddress());
        descPunchRecord.setWifiMac(sourcePunchRecord.getWifiMac());
        descPunchRecord.setUpdatetime(sourcePunchRecord.getUpdatetime());
        descPunchRecord.setInserttime(sourcePunchRecord.getInserttime());
        descPunchRecord.setDevice(sourcePunchRecord.getDevice());
        descPunchRecord.setWifiName(sourcePunchRecord.getWifiName());
        descPunchRecord.setPicture(sourcePunchRecord.getPicture());
        descPunchRecord.setObjectId(sourcePunchRecord.getObjectId());
        descPunchRecord.setMsign(sourcePunchRecord.getMsign());
        descPunchRecord.setDeptId(sourcePunchRecord.getDeptId());
        descPunchRecord.setRemark(sourcePunchRecord.getRemark());
        descPunchRecord.setClockinDate(sourcePunchRecord.getClockinDate());
        descPunchRecord.setSeq(sourcePunchRecord.getSeq());
        descPunchRecord.setValid(sourcePunchRecord.getValid());
        descPunchRecord.setCode(sourcePunchRecord.getCode());
        descPunchRecord.setUid(sourcePunchRecord.getUid());
        descPunchRecord.setPunchResult(sourcePunchRecord.getPunchResult());
        descPunchRecord.setAbnormalPunchTime(sourcePunchRecord.getAbnormalPunchTime());
        descPunchRecord.setPunchSchedule(sourcePunchRecord.getPunchSchedule());
        descPunchRecord.setPunchGroupId(sourcePunchRecord.getPunchGroupId());
        return descPunchRecord;
    }

    /**
     * Single-record form of applyRecordsBySeq; an empty list, a null record or a seq outside the
     * list leaves the list unchanged.
     */
    public static void applyPunchRecord(List<PunchRecord> punchRecordList, PunchRecord punchRecord) {
        if (CollectionUtils.isEmpty(punchRecordList) || ObjectUtils.isNull(punchRecord)) {
            return;
        }
        int index = punchRecord.getSeq() - 1;
        if (index >= 0 && index <= punchRecordList.size() - 1) {
            PunchRecord descPunchRecord = punchRecordList.get(index);
            punchRecordList.set(index, copyPunchRecordPartial(descPunchRecord, punchRecord));
        }
    }
}
