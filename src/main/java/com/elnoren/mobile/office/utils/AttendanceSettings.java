package com.elnoren.mobile.office.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.study.account.AccountManager;

import prefs.SharedPrefs;

/**
 * The attendance settings of the signed-in user (quick and automatic punch, reminders, red dots),
 * kept per account.
 */
public class AttendanceSettings {

    public static final String PREFS_NAME = "attendance_settings";

    public static SharedPreferences getPreferences(Context context) {
        return SharedPrefs.getPreferences(context.getApplicationContext(), PREFS_NAME);
    }

    private static String key(String name) {
        return name + "_" + AccountManager.getInstance().getAccount().getPuid();
    }

    private static void putString(Context context, String name, String value) {
        getPreferences(context).edit().putString(key(name), value).apply();
    }

    private static void putBoolean(Context context, String name, boolean value) {
        getPreferences(context).edit().putBoolean(key(name), value).apply();
    }

    /**
     * Whether the old per-user punch preferences were moved here; this flag is for the device.
     */
    public static boolean isDataTransferCompleted(Context context) {
        return getPreferences(context).getBoolean("data_transfer_completed", false);
    }

    public static void setDataTransferCompleted(Context context) {
        getPreferences(context).edit().putBoolean("data_transfer_completed", true).apply();
    }

    public static void setQuickPunch(Context context, boolean quickPunch) {
        putBoolean(context, "quick_punch", quickPunch);
    }

    public static void setQuickPunchAfterWork(Context context, boolean quickPunch) {
        putBoolean(context, "quick_punch_after_work", quickPunch);
    }

    public static void setQuickPunchTimeStart(Context context, String time) {
        putString(context, "quick_punch_time_start", time);
    }

    public static void setQuickPunchTimeEnd(Context context, String time) {
        putString(context, "quick_punch_time_end", time);
    }

    public static void setQuickPunchAfterWorkTimeStart(Context context, String time) {
        putString(context, "quick_punch_after_work_time_start", time);
    }

    public static void setQuickPunchAfterWorkTimeEnd(Context context, String time) {
        putString(context, "quick_punch_after_work_time_end", time);
    }

    public static void setMorningStartOption(Context context, String option) {
        putString(context, "morning_start_option", option);
    }

    public static void setMorningEndOption(Context context, String option) {
        putString(context, "morning_end_option", option);
    }

    public static void setAfternoonStartOption(Context context, String option) {
        putString(context, "afternoon_start_option", option);
    }

    public static void setAfternoonEndOption(Context context, String option) {
        putString(context, "afternoon_end_option", option);
    }

    /**
     * Whether the user has seen the menu's new entries, so its red dot is gone.
     */
    public static boolean isRedDotRead(Context context) {
        return getPreferences(context).getBoolean(key("red_dot_read"), false);
    }

    public static void setRedDot(Context context, boolean read) {
        putBoolean(context, "red_dot_read", read);
    }

    public static void setAutoPunchRedDot(Context context, boolean read) {
        putBoolean(context, "auto_punch_red_dot_read", read);
    }

    /**
     * Minutes before an on-duty time from which a punch counts for it.
     */
    public static String getOnDutyBeforeMinutes(Context context) {
        return getPreferences(context).getString(key("on_duty_before_minutes"), "60");
    }

    /**
     * Minutes after an on-duty time until which a punch counts for it.
     */
    public static String getOnDutyAfterMinutes(Context context) {
        return getPreferences(context).getString(key("on_duty_after_minutes"), "0");
    }

    /**
     * Minutes after an off-duty time from which a punch counts for it.
     */
    public static String getOffDutyStartMinutes(Context context) {
        return getPreferences(context).getString(key("off_duty_start_minutes"), "0");
    }

    /**
     * Minutes after an off-duty time until which a punch counts for it.
     */
    public static String getOffDutyEndMinutes(Context context) {
        return getPreferences(context).getString(key("off_duty_end_minutes"), "60");
    }

    /**
     * Whether the user has switched auto punch on once, so its "new" red dot is never shown again.
     */
    public static boolean isRedDotHidden(Context context) {
        return getPreferences(context).getBoolean(key("auto_punch_red_dot_read"), false);
    }

    /**
     * Whether the reminder settings were visited, which dismisses the menu's red dot.
     */
    public static boolean isRedDotDismissed(Context context) {
        return isRedDotRead(context);
    }

    public static void setRedDotDismissed(Context context, boolean dismissed) {
        setRedDot(context, dismissed);
    }

    /**
     * True when both red dots are already gone, so the punch screens have nothing to refresh.
     */
    public static boolean isRefreshDelayNeeded(Context context) {
        return isRedDotHidden(context) && isRedDotDismissed(context);
    }
}
