package com.elnoren.mobile.office.utils;

import android.content.Context;

/**
 * The time windows offered for quick punching: morning (going to work) and afternoon (leaving).
 */
public class PunchTimeOptions {

    /**
     * The window bound the user chose before, from the old preferences ("" when none).
     */
    public static String getTimeOption(Context context, boolean morning, boolean start) {
        if (morning) {
            return start ? PunchSharedPreferences.getQuickPunchTimeStart(context)
                    : PunchSharedPreferences.getQuickPunchTimeEnd(context);
        }
        return start ? PunchSharedPreferences.getQuickPunchAfterWorkTimeStart(context)
                : PunchSharedPreferences.getQuickPunchAfterWorkTimeEnd(context);
    }
}
