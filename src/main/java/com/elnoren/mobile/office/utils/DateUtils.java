/*
 * Formats and parses the dates and times that the attendance screens show and send, and it reads
 * "now" only through getCurrentTime. All formatting goes through one private helper with a fixed
 * pattern and the US locale. Parsing turns an "HH:mm" text into that clock time on today's date.
 * The month-label helpers step a copy of a calendar. The duty-window checks compare the current
 * minute of the day with user-set "h,m" bounds from AttendanceSettings, and fall back to fixed
 * defaults.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;

import com.elnoren.mobile.R;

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

    /**
     * Every method here that needs the current moment calls this, so it is the single source of
     * "now".
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeSeconds() {
        // Integer division drops the milliseconds, e.g. 1700000000999 gives 1700000000.
        return getCurrentTime() / 1000;
    }

    public static boolean isToday(long time) {
        // Compares calendar days as "yyyy-MM-dd" strings in the device zone, so 00:00 and 23:59 of
        // the same day both match.
        return formatDate(time).equals(getToday());
    }

    /**
     * The Calendar.DAY_OF_WEEK of time's day.
     */
    public static int getDayType(long time) {
        // Calendar.getInstance uses the default time zone, so the weekday follows the device's
        // zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The last day a statistics calendar offers, today, as "yyyy-MM-dd".
     */
    public static String getCalendarEndDate() {
        return getToday();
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
            // A parse failure or a null text comes out of parseTimeMillis as
            // IllegalArgumentException, which is caught here so the input is returned unchanged.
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
            // trim lets " 9:00 " parse. A null time throws NullPointerException here, and the
            // catch below turns it into IllegalArgumentException.
            Date parsed = new SimpleDateFormat("HH:mm", Locale.US).parse(time.trim());
            Calendar clock = Calendar.getInstance();
            clock.setTime(parsed);
            // Only hour and minute come from the parsed value and the date comes from now, so
            // "9:00" read at any moment today gives today at 09:00:00.000.
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(getCurrentTime());
            today.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
            today.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
            // Seconds and milliseconds are cleared, so two parses of the same text on the same day
            // give equal values.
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
        // A fresh SimpleDateFormat on each call avoids sharing that non-thread-safe class.
        // Locale.US keeps digits and separators fixed whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /**
     * "yyyy-MM", the month the server counts in.
     */
    public static String formatYearMonth(long time) {
        return format("yyyy-MM", time);
    }

    public static String getCurrentYearMonth() {
        return formatYearMonth(getCurrentTime());
    }

    /**
     * "yyyy-MM", a month as the statistics requests and labels show it.
     */
    public static String formatMonth(long time) {
        return format("yyyy-MM", time);
    }

    /**
     * "yyyy.MM", the month over a user's record calendar.
     */
    public static String formatHeaderDate(long time) {
        return format("yyyy.MM", time);
    }

    /**
     * "yyyy.MM.dd", a day as the record list names it.
     */
    public static String formatDisplayDate(long time) {
        return format("yyyy.MM.dd", time);
    }

    /**
     * The label of the month before the calendar's month.
     */
    public static String formatPreviousMonth(Context context, Calendar calendar) {
        return formatMonthLabel(context, calendar, -1);
    }

    /**
     * The label of the month after the calendar's month.
     */
    public static String formatNextMonth(Context context, Calendar calendar) {
        return formatMonthLabel(context, calendar, 1);
    }

    private static String formatMonthLabel(Context context, Calendar calendar, int offset) {
        // Cloning leaves the caller's calendar untouched.
        Calendar month = (Calendar) calendar.clone();
        // Starting from day 1 keeps the month step from depending on the day, e.g. March 31 minus
        // one month still lands in February.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, offset);
        // Calendar.MONTH counts from 0, hence the +1: a December calendar with offset 1 gives the
        // next year and month 1.
        return context.getString(R.string.month_label, month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }

    /**
     * The server's time (ms) is missing, or the device's clock is more than five minutes off it.
     */
    public static boolean isTimeInvalid(long serverTime) {
        // 5 * 60 * 1000L is 300000 ms. A device at 12:00:00 against a server at 11:54:00 differs
        // by 360000 and counts as invalid, while 11:56:00 (240000) passes.
        return serverTime <= 0 || Math.abs(getCurrentTime() - serverTime) > 5 * 60 * 1000L;
    }

    /**
     * Now lies in the automatic on-duty window the user set (default 18:00 to 23:59).
     */
    public static boolean isInOnDutyWindow(Context context) {
        return isNowBetween(AttendanceSettings.getManualStart(context), AttendanceSettings.getManualEnd(context), "18,0", "23,59");
    }

    /**
     * Now lies in the automatic off-duty window the user set (default 6:00 to 18:00).
     */
    public static boolean isInOffDutyWindow(Context context) {
        return isNowBetween(AttendanceSettings.getAutoStart(context), AttendanceSettings.getAutoEnd(context), "6,0", "18,0");
    }

    private static boolean isNowBetween(String start, String end, String defaultStart, String defaultEnd) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(getCurrentTime());
        // Minute of the day, e.g. 18:30 gives 18 * 60 + 30 = 1110.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Both bounds are inclusive and compared within one day, so a window whose start lies
        // after its end matches no minute.
        return minute >= minuteOfDay(start, defaultStart) && minute <= minuteOfDay(end, defaultEnd);
    }

    /**
     * "h,m" as minutes of the day.
     */
    private static int minuteOfDay(String time, String defaultTime) {
        // A null or comma-free setting falls back to the default, so "18,0" gives 1080 and "23,59"
        // gives 1439. Non-numeric parts throw NumberFormatException.
        String[] parts = (time == null || !time.contains(",") ? defaultTime : time).split(",");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
