/*
 * One entry of MonthlyCountBean.dailyCounts, pairing a date string with that day's punch count.
 */
package com.elnoren.mobile.office.bean;

/**
 * A day ("yyyy-MM-dd") of the month and how many punched on it.
 */
public class CountDateBean {

    public String date;
    public int count;

    public String getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }
}
