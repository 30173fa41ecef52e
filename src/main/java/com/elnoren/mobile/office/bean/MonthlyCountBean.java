/*
 * Gson-filled summary of one group's month, read through getters only. The plain count fields
 * count users, while goOutTotalCount and overtimeTotalCount count occurrences. So three people
 * going out five times give goOutCount 3 and goOutTotalCount 5.
 */
package com.elnoren.mobile.office.bean;

import java.util.List;

/**
 * A group's month: users who attended, came late, left early, took leave, went out or worked
 * overtime (with the times out and overtime in all), and the count of each day.
 */
public class MonthlyCountBean {

    public int attendCount;
    public int lateCount;
    public int earlyCount;
    public int leaveCount;
    public int goOutCount;
    public int goOutTotalCount;
    public int overtimeCount;
    public int overtimeTotalCount;
    /**
     * Per-day totals, each a CountDateBean holding its date string and count.
     */
    public List<CountDateBean> dailyCounts;

    public int getAttendCount() {
        return attendCount;
    }

    public int getLateCount() {
        return lateCount;
    }

    public int getEarlyCount() {
        return earlyCount;
    }

    public int getLeaveCount() {
        return leaveCount;
    }

    public int getGoOutCount() {
        return goOutCount;
    }

    public int getGoOutTotalCount() {
        return goOutTotalCount;
    }

    public int getOvertimeCount() {
        return overtimeCount;
    }

    public int getOvertimeTotalCount() {
        return overtimeTotalCount;
    }

    public List<CountDateBean> getDailyCounts() {
        return dailyCounts;
    }
}
