/*
 * Carries one attendance-rules payload (a schedule, its schedule groups, a current-time value and
 * two punch lists) across Android components through Parcel. writeToParcel and the Parcel
 * constructor must handle the five fields in the same order. CREATOR is how the framework rebuilds
 * an instance from a Parcel.
 */
package com.elnoren.mobile.office.apiresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.office.bean.AttendanceRules;
import com.elnoren.mobile.office.bean.AttendanceScheduleGroup;
import com.elnoren.mobile.office.bean.PunchLimitTimeBean;
import com.elnoren.mobile.office.bean.PunchNameBean;

import java.util.List;

/**
 * 打卡规则信息
 */
public class AttendanceRulesBean implements Parcelable {

    /**
     * Final and without setters, so this field and attendScheduleGroup get their values only in
     * the Parcel constructor.
     */
    private final AttendanceRules attendSchedule;
    private final List<AttendanceScheduleGroup> attendScheduleGroup;
    private long currentTime;
    private List<PunchNameBean> punchNameList;
    private List<PunchLimitTimeBean> punchOnOffTimeList;


    public AttendanceRules getAttendSchedule() {
        return attendSchedule;
    }

    public List<AttendanceScheduleGroup> getAttendScheduleGroup() {
        return attendScheduleGroup;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public List<PunchNameBean> getPunchNameList() {
        return punchNameList;
    }

    public List<PunchLimitTimeBean> getPunchOnOffTimeList() {
        return punchOnOffTimeList;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setPunchNameList(List<PunchNameBean> punchNameList) {
        this.punchNameList = punchNameList;
    }

    public void setPunchOnOffTimeList(List<PunchLimitTimeBean> punchOnOffTimeList) {
        this.punchOnOffTimeList = punchOnOffTimeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (schedule, groups, time, names, limits) must match the read order
        // in the constructor, or every later field is read from the wrong bytes.
        dest.writeParcelable(this.attendSchedule, flags);
        dest.writeTypedList(this.attendScheduleGroup);
        dest.writeLong(this.currentTime);
        dest.writeTypedList(this.punchNameList);
        dest.writeTypedList(this.punchOnOffTimeList);
    }

    public AttendanceRulesBean(Parcel in) {
        this.attendSchedule = in.readParcelable(AttendanceRules.class.getClassLoader());
        // createTypedArrayList gives back null when a null list was written with writeTypedList,
        // so the list getters can return null.
        this.attendScheduleGroup = in.createTypedArrayList(AttendanceScheduleGroup.CREATOR);
        this.currentTime = in.readLong();
        this.punchNameList = in.createTypedArrayList(PunchNameBean.CREATOR);
        this.punchOnOffTimeList = in.createTypedArrayList(PunchLimitTimeBean.CREATOR);
    }

    /**
     * Parcelable requires this static CREATOR, and the framework uses it to rebuild instances and
     * arrays of this bean.
     */
    public static final Creator<AttendanceRulesBean> CREATOR = new Creator<AttendanceRulesBean>() {
        @Override
        public AttendanceRulesBean createFromParcel(Parcel source) {
            return new AttendanceRulesBean(source);
        }

        @Override
        public AttendanceRulesBean[] newArray(int size) {
            return new AttendanceRulesBean[size];
        }
    };
}
