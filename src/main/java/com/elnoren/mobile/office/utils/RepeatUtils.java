/*
 * Turns a reminder's comma-separated weekday flags into display text using the week_days array.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;

import com.elnoren.mobile.R;

/**
 * The text of a reminder's repeat days ("1,3,5", 1 is Monday).
 */
public class RepeatUtils {

    public static String getRepeatText(Context context, String repeat) {
        if (repeat == null || repeat.trim().isEmpty()) {
            return context.getString(R.string.remind_repeat_never);
        }
        String[] flags = repeat.split(",");
        // Any seven entries count as every day.
        if (flags.length == 7) {
            return context.getString(R.string.remind_repeat_every_day);
        }
        String[] names = context.getResources().getStringArray(R.array.week_days);
        StringBuilder text = new StringBuilder();
        for (String flag : flags) {
            // Flag n reads names[n - 1], so "1,3,5" gives the first, third and fifth names joined
            // by spaces. Non-numeric flags throw NumberFormatException, and flags outside the
            // array throw ArrayIndexOutOfBoundsException.
            text.append(text.length() == 0 ? "" : " ").append(names[Integer.parseInt(flag.trim()) - 1]);
        }
        return text.toString();
    }
}
