/*
 * Writes info-level entries under the tag "schedule" to the app log, one message per user action.
 */
package com.elnoren.mobile.mobileoa.schedule;

import com.elnoren.android.log.AppLogger;

/**
 * Records what the user does with schedules in the app log.
 */
public class ScheduleLogger {

    public static void recordAdd() {
        AppLogger.getInstance().i("schedule", "add");
    }

    public static void recordDone() {
        AppLogger.getInstance().i("schedule", "done");
    }
}
