/*
 * Wraps one MonthlyCountBean in data, next to success and msg; data is a plain field and stays
 * null until something assigns it.
 */
package com.elnoren.mobile.office.apiresponse;

import com.elnoren.mobile.office.bean.MonthlyCountBean;

/**
 * Reply with a group's counts of one month.
 */
public class MonthlyCountResponse {

    public boolean success;
    public String msg;
    public MonthlyCountBean data;

    public boolean isSuccess() {
        return success;
    }

    public MonthlyCountBean getData() {
        return data;
    }
}
