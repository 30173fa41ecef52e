package com.elnoren.mobile.office.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times of the attendance screens, in the device's time zone. A day's punch time is
 * "HH:mm" and counts on today's date.
 */
public class DateUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeSeconds() {
        return getCurrentTime() / 1000;
    }

    public static String getToday() {
        return formatDate(getCurrentTime());
    }

    /**
     * "yyyy-MM-dd".
     */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * "HH:mm".
     */
    public static String formatTime(long time) {
        return format("HH:mm", time);
    }

    /**
     * A punch time such as "9:00" as "09:00"; text that is no time is kept as it is.
     */
    public static String formatTime(String time) {
        try {
            return formatTime(parseTimeMillis(time));
        } catch (IllegalArgumentException e) {
            return time;
        }
    }

    /**
     * Today's moment of an "HH:mm" time, in milliseconds.
     */
    public static long parseTimeMillis(String time) {
        try {
            Date parsed = new SimpleDateFormat("HH:mm", Locale.US).parse(time.trim());
            Calendar clock = Calendar.getInstance();
            clock.setTime(parsed);
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(getCurrentTime());
            today.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
            today.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return today.getTimeInMillis();
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("not a time: " + time, e);
        }
    }

    /**
     * Today's moment of an "HH:mm" time, in seconds.
     */
    public static long parseTimeSeconds(String time) {
        return parseTimeMillis(time) / 1000;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
