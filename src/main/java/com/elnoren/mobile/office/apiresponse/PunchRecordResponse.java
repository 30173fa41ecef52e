/*
 * Wraps one day's punch data in PunchRecordData: a time string, a show status, a manager flag, the
 * punch names, and two separate PunchRecord lists, punchList and clockinList. Every member is a
 * public field with a plain getter, so any list reads as null until something assigns it.
 */
package com.elnoren.mobile.office.apiresponse;

import com.elnoren.mobile.office.bean.PunchNameBean;
import com.elnoren.mobile.office.bean.PunchRecord;

import java.util.List;

/**
 * Reply with one day's punches: the punch times and their names, and the punches made.
 */
public class PunchRecordResponse {

    public boolean success;
    public String msg;
    public PunchRecordData data;

    public boolean isSuccess() {
        return success;
    }

    public PunchRecordData getData() {
        return data;
    }

    public static class PunchRecordData {

        public String punchTimeStr;
        public int punchShowStatus;
        /**
         * The field and its getter are both named isManager; Java keeps fields and methods in
         * separate namespaces, so both compile.
         */
        public boolean isManager;
        public List<PunchRecord> punchList;
        public List<PunchRecord> clockinList;
        public List<PunchNameBean> punchNameList;

        public String getPunchTimeStr() {
            return punchTimeStr;
        }

        public int getPunchShowStatus() {
            return punchShowStatus;
        }

        public boolean isManager() {
            return isManager;
        }

        public List<PunchRecord> getPunchList() {
            return punchList;
        }

        public List<PunchRecord> getClockinList() {
            return clockinList;
        }

        public List<PunchNameBean> getPunchNameList() {
            return punchNameList;
        }
    }
}
