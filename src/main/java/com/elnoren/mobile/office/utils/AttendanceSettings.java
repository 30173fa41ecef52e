/*
 * Reads and writes the user's attendance options in the SharedPreferences file named by
 * PREFS_NAME, always through the application context. key() appends the signed-in account's puid
 * to every key except the data transfer flag, so each account on the device keeps its own values.
 * Any call therefore needs AccountManager to return an account. Writes use apply(), which updates
 * the in-memory values at once and saves to disk later. Several pairs of methods read the same key
 * with different defaults, and initDefaultSettings stores the defaulted values so that both
 * readers agree.
 */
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
        // Example: quick_punch with puid 123 becomes quick_punch_123.
        return name + "_" + AccountManager.getInstance().getAccount().getPuid();
    }

    private static void putString(Context context, String name, String value) {
        // apply() returns at once, and a read right after it already sees the new value.
        getPreferences(context).edit().putString(key(name), value).apply();
    }

    private static void putBoolean(Context context, String name, boolean value) {
        getPreferences(context).edit().putBoolean(key(name), value).apply();
    }

    /**
     * Whether the old per-user punch preferences were moved here; this flag is for the device.
     */
    public static boolean isDataTransferCompleted(Context context) {
        // Stored without the account suffix, unlike the other keys, so one transfer covers every
        // account.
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
        // Reads the key that setRedDot and setRedDotDismissed write.
        return getPreferences(context).getBoolean(key("red_dot_read"), false);
    }

    public static void setRedDot(Context context, boolean read) {
        // The value is read back by isRedDotRead and isRedDotDismissed.
        putBoolean(context, "red_dot_read", read);
    }

    public static void setAutoPunchRedDot(Context context, boolean read) {
        // Read back by isRedDotHidden.
        putBoolean(context, "auto_punch_red_dot_read", read);
    }

    /**
     * Minutes before an on-duty time from which a punch counts for it (the on-duty rule start).
     */
    public static String getOnDutyBeforeMinutes(Context context) {
        // Uses the same key as getRuleManualStart, which returns an empty string instead of 60
        // until initDefaultSettings stores a value.
        return getPreferences(context).getString(key("on_duty_before_minutes"), "60");
    }

    /**
     * Minutes after an on-duty time until which a punch counts for it (the on-duty rule end).
     */
    public static String getOnDutyAfterMinutes(Context context) {
        // Shares its key with getRuleManualEnd; the default here is 0.
        return getPreferences(context).getString(key("on_duty_after_minutes"), "0");
    }

    /**
     * Minutes after an off-duty time from which a punch counts for it (the off-duty rule start).
     */
    public static String getOffDutyStartMinutes(Context context) {
        // Shares its key with getRuleAutoStart; the default here is 0.
        return getPreferences(context).getString(key("off_duty_start_minutes"), "0");
    }

    /**
     * Minutes after an off-duty time until which a punch counts for it (the off-duty rule end).
     */
    public static String getOffDutyEndMinutes(Context context) {
        // Shares its key with getRuleAutoEnd; the default here is 60.
        return getPreferences(context).getString(key("off_duty_end_minutes"), "60");
    }

    private static String getString(Context context, String name) {
        // Every getter that goes through here returns an empty string, not null, for a value that
        // was never stored.
        return getPreferences(context).getString(key(name), "");
    }

    /**
     * The automatic on-duty punch ("at work") and its window: "h,m" without rules, minute options
     * around the punch times with rules.
     */
    public static boolean getOnDutyEnabled(Context context) {
        return getPreferences(context).getBoolean(key("at_work_auto_punch"), false);
    }

    public static boolean isAtWorkAutoPunch(Context context) {
        return getOnDutyEnabled(context);
    }

    /**
     * Read back by getOnDutyEnabled and isAtWorkAutoPunch.
     */
    public static void setAtWorkAutoPunch(Context context, boolean on) {
        putBoolean(context, "at_work_auto_punch", on);
    }

    public static String getManualStart(Context context) {
        return getString(context, "manual_start");
    }

    public static void setManualStart(Context context, String time) {
        putString(context, "manual_start", time);
    }

    public static String getManualEnd(Context context) {
        return getString(context, "manual_end");
    }

    public static void setManualEnd(Context context, String time) {
        putString(context, "manual_end", time);
    }

    public static String getRuleManualStart(Context context) {
        // Uses the key of getOnDutyBeforeMinutes, so this is the on-duty rule start, but without
        // the 60 default.
        return getString(context, "on_duty_before_minutes");
    }

    public static void setRuleManualStart(Context context, String minutes) {
        putString(context, "on_duty_before_minutes", minutes);
    }

    public static String getRuleManualEnd(Context context) {
        return getString(context, "on_duty_after_minutes");
    }

    public static void setRuleManualEnd(Context context, String minutes) {
        putString(context, "on_duty_after_minutes", minutes);
    }

    /**
     * The automatic off-duty punch ("out of work") and its window, stored as for on duty.
     */
    public static boolean getOffDutyEnabled(Context context) {
        return getPreferences(context).getBoolean(key("out_of_work_auto_punch"), false);
    }

    public static boolean isOutOfWorkAutoPunch(Context context) {
        return getOffDutyEnabled(context);
    }

    public static void setOutOfWorkAutoPunch(Context context, boolean on) {
        // Read back by getOffDutyEnabled and isOutOfWorkAutoPunch.
        putBoolean(context, "out_of_work_auto_punch", on);
    }

    /**
     * auto_start and auto_end hold the off-duty window the way manual_start and manual_end hold
     * the on-duty one.
     */
    public static String getAutoStart(Context context) {
        return getString(context, "auto_start");
    }

    public static void setAutoStart(Context context, String time) {
        putString(context, "auto_start", time);
    }

    public static String getAutoEnd(Context context) {
        return getString(context, "auto_end");
    }

    public static void setAutoEnd(Context context, String time) {
        putString(context, "auto_end", time);
    }

    public static String getRuleAutoStart(Context context) {
        // Uses the key of getOffDutyStartMinutes, with an empty default.
        return getString(context, "off_duty_start_minutes");
    }

    public static void setRuleAutoStart(Context context, String minutes) {
        putString(context, "off_duty_start_minutes", minutes);
    }

    public static String getRuleAutoEnd(Context context) {
        return getString(context, "off_duty_end_minutes");
    }

    public static void setRuleAutoEnd(Context context, String minutes) {
        putString(context, "off_duty_end_minutes", minutes);
    }

    /**
     * Whether the rule windows were stored once, so each has a value the user can see.
     */
    public static boolean hasDefaultSettings(Context context) {
        // Defaults to false, so a new account, with its own puid suffix, starts with no defaults
        // stored.
        return getPreferences(context).getBoolean(key("default_settings"), false);
    }

    public static void initDefaultSettings(Context context) {
        // Each getter returns the stored value or its default, so stored values are kept and only
        // missing ones become 60, 0, 0 and 60.
        setRuleManualStart(context, getOnDutyBeforeMinutes(context));
        setRuleManualEnd(context, getOnDutyAfterMinutes(context));
        setRuleAutoStart(context, getOffDutyStartMinutes(context));
        setRuleAutoEnd(context, getOffDutyEndMinutes(context));
        // Written last, so hasDefaultSettings turns true only after all four windows have been
        // put.
        putBoolean(context, "default_settings", true);
    }

    /**
     * When the automatic punch last reset the punch reminders that were done.
     */
    public static long getLastReminderClearTime(Context context) {
        return getPreferences(context).getLong(key("last_reminder_clear_time"), 0);
    }

    public static void setLastReminderClearTime(Context context) {
        // Wall-clock time in ms since the epoch; a 0 from the getter means it never happened.
        getPreferences(context).edit().putLong(key("last_reminder_clear_time"), System.currentTimeMillis()).apply();
    }

    /**
     * When the reminder alarms were last set again.
     */
    public static long getLastLocationTime(Context context) {
        // Also per account, so a new account reads 0.
        return getPreferences(context).getLong(key("last_location_time"), 0);
    }

    public static void setLastLocationTime(Context context) {
        getPreferences(context).edit().putLong(key("last_location_time"), System.currentTimeMillis()).apply();
    }

    /**
     * Whether the user has switched auto punch on once, so its "new" red dot is never shown again.
     */
    public static boolean isRedDotHidden(Context context) {
        // Reads the key that setAutoPunchRedDot writes.
        return getPreferences(context).getBoolean(key("auto_punch_red_dot_read"), false);
    }

    /**
     * Whether the reminder settings were visited, which dismisses the menu's red dot.
     */
    public static boolean isRedDotDismissed(Context context) {
        // Another name for isRedDotRead, on the same key.
        return isRedDotRead(context);
    }

    public static void setRedDotDismissed(Context context, boolean dismissed) {
        setRedDot(context, dismissed);
    }

    /**
     * True when both red dots are already gone, so the punch screens have nothing to refresh.
     */
    public static boolean isRefreshDelayNeeded(Context context) {
        // Both values default to false, so this stays false until both dots have been cleared.
        return isRedDotHidden(context) && isRedDotDismissed(context);
    }
}
