/*
 * Reads a time out of free text as epoch milliseconds and formats such values back as text, in the
 * device's default time zone and locale. parseTime uses the first match of TIME anywhere in the
 * title.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Schedule times: shown as text, and read out of a schedule's title.
 */
public class ScheduleTimeUtils {

    /**
     * Groups 1-3 are an optional year, month and day, split by "-", "/" or 年/月 (with an optional
     * 日). Group 4 is the hour, and group 5 is the minutes after ":" or "：", which stays null when
     * the hour ends in 点.
     */
    private static final Pattern TIME = Pattern.compile(
            "(?:(\\d{4})[-/年](\\d{1,2})[-/月](\\d{1,2})日?)?\\s*(\\d{1,2})(?:[:：](\\d{2})|点)");

    /**
     * The time a title names, as "2030-01-02 9:30", "9:30" or "9点" (today when no date is given).
     *
     * @throws ParseException when the title names no time
     */
    public static long parseTime(String title) throws ParseException {
        Matcher m = TIME.matcher(title);
        if (!m.find()) {
            throw new ParseException(title, 0);
        }
        Calendar calendar = Calendar.getInstance();
        // Without a date, the Calendar keeps today's date from getInstance. Months are zero-based,
        // so "01" becomes 0.
        if (m.group(1) != null) {
            calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        }
        // Example: "2030-01-02 9:30" gives 2 January 2030 09:30:01.000, and "9点" gives today at
        // 09:00:01. The hour and minute are not range-checked, and Calendar is lenient by default,
        // so "25:00" rolls to 01:00 the next day.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
        calendar.set(Calendar.MINUTE, m.group(5) == null ? 0 : Integer.parseInt(m.group(5)));
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A new formatter is built on each call, since SimpleDateFormat is not thread-safe.
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time);
    }

    public static String formatTime(Context context, long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time);
    }
}
