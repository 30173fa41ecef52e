/*
 * Reply to a punch: the success flag, msg (read through getMsg), and the punch details as one
 * PunchBean in data.
 */
package com.elnoren.mobile.office.apiresponse;

import com.elnoren.mobile.office.bean.PunchBean;

/**
 * Reply to a punch.
 */
public class PunchResponse {

    public boolean success;
    public String msg;
    public PunchBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public PunchBean getData() {
        return data;
    }
}
