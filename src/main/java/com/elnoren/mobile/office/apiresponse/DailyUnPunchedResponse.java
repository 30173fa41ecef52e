/*
 * Holds the not-punched reply as plain public fields: success and msg give the outcome, and data
 * gives one page of users with their total. DailyStatisticsFragment reads only data.total, so the
 * count it shows does not depend on the page size.
 */
package com.elnoren.mobile.office.apiresponse;

import com.elnoren.mobile.office.bean.ClockUser;

import java.util.List;

/**
 * Reply with one page of the users who have not punched a slot of a day, and their total.
 */
public class DailyUnPunchedResponse {

    public boolean success;
    public String msg;
    public Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        public int total;
        public List<ClockUser> unpunchList;

        public int getTotal() {
            return total;
        }

        public List<ClockUser> getUnpunchList() {
            return unpunchList;
        }
    }
}
