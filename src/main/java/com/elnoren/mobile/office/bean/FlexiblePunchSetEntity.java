/*
 * Tolerances of one on/off pair, used when open is true. For example, a workHourMin of "0:30"
 * allows an arrival up to thirty minutes late.
 */
package com.elnoren.mobile.office.bean;

/**
 * Flexible hours of one on/off pair: how long ("h:mm") a late arrival or early leave is allowed.
 */
public class FlexiblePunchSetEntity {

    public boolean open;
    public String workHourMin;
    public String offWorkHourMin;

    public boolean isOpen() {
        return open;
    }

    public String getWorkHourMin() {
        return workHourMin;
    }

    public String getOffWorkHourMin() {
        return offWorkHourMin;
    }
}
