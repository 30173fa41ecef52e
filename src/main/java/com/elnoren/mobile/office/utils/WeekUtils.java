/*
 * Builds the selectable weekdays from the week_days array and gives each one its 1-based flag.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.WeekBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekdays a reminder can repeat on, Monday (flag 1) to Sunday (flag 7).
 */
public class WeekUtils {

    public static List<WeekBean> getWeekList(Context context) {
        String[] names = context.getResources().getStringArray(R.array.week_days);
        List<WeekBean> weeks = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Flag i + 1 matches RepeatUtils, which reads flag n back as names[n - 1] from the
            // same array.
            weeks.add(new WeekBean(names[i], i + 1));
        }
        return weeks;
    }
}
