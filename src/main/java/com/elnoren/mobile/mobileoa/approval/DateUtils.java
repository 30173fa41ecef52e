/*
 * Formats a Date as year-month-day and hours:minutes in the default locale and time zone.
 */
package com.elnoren.mobile.mobileoa.approval;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown on approval rows.
 */
public class DateUtils {

    public static String formatTime(Date date) {
        // A new formatter per call, because one SimpleDateFormat shared between threads is not
        // safe to use.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
