/*
 * Maps each daily statistics category to its sequence number and display string, and turns the
 * whole enum into filter beans for a list.
 */
package com.elnoren.mobile.office.utils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.StatisticsFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants of the attendance statistics.
 */
public class AttendanceContext {

    /**
     * The categories the daily statistics can show, in their order.
     */
    public enum DailyFilterOptionEnum {
        UN_PUNCHED(1, R.string.daily_filter_un_punched),
        LATE_ABSENT(2, R.string.daily_filter_late_absent),
        LEAVE(3, R.string.wf_leave_count),
        OUT(4, R.string.wf_out_count),
        OVERTIME(5, R.string.wf_over_time_count);

        /**
         * Runs from 1 to 5, one more than the declaration index.
         */
        public final int seq;
        public final int nameRes;

        DailyFilterOptionEnum(int seq, int nameRes) {
            this.seq = seq;
            this.nameRes = nameRes;
        }

        /**
         * A new, unselected bean of each option.
         */
        public static List<StatisticsFilterBean> valueOf() {
            List<StatisticsFilterBean> beans = new ArrayList<>();
            for (DailyFilterOptionEnum option : values()) {
                beans.add(new StatisticsFilterBean(option.seq, option.nameRes));
            }
            return beans;
        }
    }
}
