/*
 * Reads and writes per-account punch settings in the wifi_punch SharedPreferences file, where
 * every key is a fixed prefix followed by the signed-in account's puid. Getters fall back to
 * false, 0 or an empty string when a key is absent. migrateData copies the current account's
 * values into AttendanceSettings, marks the transfer as done, then clears the file and hands its
 * deletion to a background task. Each call looks up the account again, so values follow whichever
 * account is current at that moment.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.android.log.AppLogger;
import com.elnoren.study.account.AccountManager;

import java.io.File;

import common.ThreadUtils;
import common.AsyncTask2;

/**
 * 打卡相关的偏好设置，数据会被迁移到AttendanceSettings
 */
@Deprecated
public class PunchSharedPreferences {
    /**
     * Name of the preferences file; deletePrefsFile builds the on-disk file name by adding .xml to
     * it.
     */
    public static final String PREFS_NAME = "wifi_punch";
    /**
     * 上次打卡时间
     */
    public static final String LAST_PUNCH_TIME_KEY = "last_punch_time_";
    /**
     * 快捷打卡
     */
    public static final String QUICK_PUNCH_KEY = "sp_wifi_quick_punch_";
    /**
     * 快捷打卡-下班打卡
     */
    public static final String QUICK_PUNCH_AFTER_WORK_KEY = "sp_wifi_quick_punch_after_work_";
    /**
     * 快捷打卡时间
     */
    public static final String QUICK_PUNCH_TIME_START_KEY = "quick_punch_time_start_";
    /**
     * End of the quick-punch window, stored as a string and read back as an empty string when
     * unset.
     */
    public static final String QUICK_PUNCH_TIME_END_KEY = "quick_punch_time_end_";
    /**
     * The after-work window has its own start and end keys, separate from the quick-punch window.
     */
    public static final String QUICK_PUNCH_AFTER_WORK_TIME_START_KEY = "quick_punch_after_work_time_start_";
    public static final String QUICK_PUNCH_AFTER_WORK_TIME_END_KEY = "quick_punch_after_work_time_end_";
    /**
     * 是否显示红点
     */
    public static final String RED_DOT_KEY = "red_dot_";
    /**
     * 新功能红点："自动打卡"
     */
    public static final String AUTO_PUNCH_RED_DOT_KEY = "auto_punch_red_dot_";
    /**
     * 预约定时提醒时间
     */
    public static final String AUTO_SET_REMINDER_TIME_KEY = "auto_set_reminder_time_";
    /**
     * 预约定时操作时间
     */
    public static final String AUTO_SET_OPERATION_TIME_KEY = "auto_set_operation_time_";

    /**
     * 将数据转移到AttendanceSettings，然后清除并删除本文件
     */
    public static void migrateData(Context context) {
        // Once AttendanceSettings reports the transfer as completed, later calls stop here and
        // leave both stores untouched.
        if (AttendanceSettings.isDataTransferCompleted(context)) {
            AppLogger.getInstance().i("PunchSharedPreferences", "completedDataTransfer" + AttendanceSettings.isDataTransferCompleted(context));
            return;
        }
        // Values are read under the current account's puid, so only that account's settings are
        // copied; the clear below removes every other account's keys as well.
        AttendanceSettings.setQuickPunch(context, getQuickPunch(context));
        AttendanceSettings.setQuickPunchAfterWork(context, getQuickPunchAfterWork(context));
        AttendanceSettings.setQuickPunchTimeStart(context, getQuickPunchTimeStart(context));
        AttendanceSettings.setQuickPunchTimeEnd(context, getQuickPunchTimeEnd(context));
        AttendanceSettings.setQuickPunchAfterWorkTimeStart(context, getQuickPunchAfterWorkTimeStart(context));
        AttendanceSettings.setQuickPunchAfterWorkTimeEnd(context, getQuickPunchAfterWorkTimeEnd(context));
        // The four time options come from PunchTimeOptions, with the flags choosing morning or
        // afternoon and start or end; for example, true, false gives the morning end option.
        AttendanceSettings.setMorningStartOption(context, PunchTimeOptions.getTimeOption(context, true, true));
        AttendanceSettings.setMorningEndOption(context, PunchTimeOptions.getTimeOption(context, true, false));
        AttendanceSettings.setAfternoonStartOption(context, PunchTimeOptions.getTimeOption(context, false, true));
        AttendanceSettings.setAfternoonEndOption(context, PunchTimeOptions.getTimeOption(context, false, false));
        AttendanceSettings.setRedDot(context, getRedDot(context));
        AttendanceSettings.setAutoPunchRedDot(context, getAutoPunchRedDot(context));
        // The flag is set before the old data is removed, so a later call never copies from an
        // emptied file.
        AttendanceSettings.setDataTransferCompleted(context);
        // Entries are emptied through the preferences API first, then the file itself is handed
        // off for deletion.
        clearPrefs(context);
        deletePrefsFile(context);
    }

    /**
     * 清除sharedpreference中的值
     */
    public static void clearPrefs(Context context) {
        // Removes every key in the file, for all accounts, and writes through apply.
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null) editor.clear().apply();
    }

    public static void setRedDotRead(Context context, boolean read) {
        // A null context is ignored here, while the setters without this check need a non-null
        // context.
        if (context == null) return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null)
            editor.putBoolean(RED_DOT_KEY + AccountManager.getInstance().getAccount().getPuid(), read).apply();
    }

    public static void deletePrefsFile(final Context context) {
        ThreadUtils.execute(new AsyncTask2() {
            @Override
            public void run() throws Throwable {
                // The path is the shared_prefs folder under /data/data built from the package
                // name, and the delete is handed to ThreadUtils as an AsyncTask2 task.
                File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs", PREFS_NAME + ".xml");
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    /**
     * 判断新功能红点是否点开，只用puid区分
     */
    public static boolean getAutoPunchRedDot(Context context) {
        // Defaults to false, so an account with no stored value reads as not yet opened.
        SharedPreferences sp;
        sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(AUTO_PUNCH_RED_DOT_KEY + AccountManager.getInstance().getAccount().getPuid(), false);
    }

    /**
     * 获取预约定时打卡的提醒时间。如果返回0，表示当前用户未设置过
     */
    public static long getAutoSetReminderTime(Context context) {
        SharedPreferences sp;
        sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(AUTO_SET_REMINDER_TIME_KEY + AccountManager.getInstance().getAccount().getPuid(), 0);
    }

    /**
     * 获取预约定时打卡的操作时间。如果返回0，表示当前用户未设置过
     */
    public static long getAutoSetOperationTime(Context context) {
        SharedPreferences sp;
        sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(AUTO_SET_OPERATION_TIME_KEY + AccountManager.getInstance().getAccount().getPuid(), 0);
    }

    /**
     * Returns 0 when nothing has been stored for this account; otherwise it returns the value last
     * given to setLastPunchTime.
     */
    public static long getLastPunchTime(Context context) {
        SharedPreferences sp;
        sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(LAST_PUNCH_TIME_KEY + AccountManager.getInstance().getAccount().getPuid(), 0);
    }

    /**
     * Quick-punch flags default to false and the time strings to empty, so an account that never
     * set them migrates as disabled with blank windows.
     */
    public static boolean getQuickPunchAfterWork(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(QUICK_PUNCH_AFTER_WORK_KEY + AccountManager.getInstance().getAccount().getPuid(), false);
    }

    public static String getQuickPunchAfterWorkTimeEnd(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(QUICK_PUNCH_AFTER_WORK_TIME_END_KEY + AccountManager.getInstance().getAccount().getPuid(), "");
    }

    public static String getQuickPunchAfterWorkTimeStart(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(QUICK_PUNCH_AFTER_WORK_TIME_START_KEY + AccountManager.getInstance().getAccount().getPuid(), "");
    }

    public static boolean getQuickPunch(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(QUICK_PUNCH_KEY + AccountManager.getInstance().getAccount().getPuid(), false);
    }

    public static String getQuickPunchTimeEnd(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(QUICK_PUNCH_TIME_END_KEY + AccountManager.getInstance().getAccount().getPuid(), "");
    }

    public static String getQuickPunchTimeStart(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(QUICK_PUNCH_TIME_START_KEY + AccountManager.getInstance().getAccount().getPuid(), "");
    }

    /**
     * Reads the same key that setRedDotRead writes.
     */
    public static boolean getRedDot(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(RED_DOT_KEY + AccountManager.getInstance().getAccount().getPuid(), false);
    }

    /**
     * 开启新功能红点，标识用户已经开启过“自动打卡”，只保存用户的puid
     */
    public static void setAutoPunchRedDot(Context context) {
        // Always stores true; nothing in this class writes false to this key.
        if (context == null) return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null)
            editor.putBoolean(AUTO_PUNCH_RED_DOT_KEY + AccountManager.getInstance().getAccount().getPuid(), true).apply();
    }

    /**
     * 设置预约定时打卡的提醒时间
     */
    public static void setAutoSetReminderTime(Context context) {
        // Stores the current wall-clock time in milliseconds rather than a caller-supplied value;
        // getAutoSetReminderTime reads it back.
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null)
            editor.putLong(AUTO_SET_REMINDER_TIME_KEY + AccountManager.getInstance().getAccount().getPuid(), System.currentTimeMillis()).apply();
    }

    /**
     * The caller supplies the time, so the stored value may differ from the moment of the call.
     */
    public static void setLastPunchTime(Context context, long time) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null)
            editor.putLong(LAST_PUNCH_TIME_KEY + AccountManager.getInstance().getAccount().getPuid(), time).apply();
    }

    /**
     * 设置预约定时打卡的操作时间
     */
    public static void setAutoSetOperationTime(Context context) {
        // Like the reminder setter, records System.currentTimeMillis under this account's key.
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null)
            editor.putLong(AUTO_SET_OPERATION_TIME_KEY + AccountManager.getInstance().getAccount().getPuid(), System.currentTimeMillis()).apply();
    }

    /**
     * For example, a puid of 123 writes the key sp_wifi_quick_punch_after_work_123.
     */
    public static void setQuickPunchAfterWork(Context context, boolean checked) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null)
            editor.putBoolean(QUICK_PUNCH_AFTER_WORK_KEY + AccountManager.getInstance().getAccount().getPuid(), checked).apply();
    }

    public static void setQuickPunchAfterWorkTimeEnd(Context context, String time) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null)
            editor.putString(QUICK_PUNCH_AFTER_WORK_TIME_END_KEY + AccountManager.getInstance().getAccount().getPuid(), time).apply();
    }

    public static void setQuickPunchAfterWorkTimeStart(Context context, String time) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null)
            editor.putString(QUICK_PUNCH_AFTER_WORK_TIME_START_KEY + AccountManager.getInstance().getAccount().getPuid(), time).apply();
    }

    /**
     * Setters replace only the current account's key; other accounts' values in the same file are
     * left as they are.
     */
    public static void setQuickPunch(Context context, boolean checked) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null)
            editor.putBoolean(QUICK_PUNCH_KEY + AccountManager.getInstance().getAccount().getPuid(), checked).apply();
    }

    public static void setQuickPunchTimeEnd(Context context, String time) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null)
            editor.putString(QUICK_PUNCH_TIME_END_KEY + AccountManager.getInstance().getAccount().getPuid(), time).apply();
    }

    /**
     * Time strings are stored exactly as given, with no format check in this method.
     */
    public static void setQuickPunchTimeStart(Context context, String time) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (editor != null)
            editor.putString(QUICK_PUNCH_TIME_START_KEY + AccountManager.getInstance().getAccount().getPuid(), time).apply();
    }
}
