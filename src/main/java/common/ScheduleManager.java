/*
 * Writes one info line under the "update" tag to the app logger for each update action; the
 * context argument is not used.
 */
package common;

import android.content.Context;

import com.elnoren.android.log.AppLogger;

/**
 * Records what the user did about app updates.
 */
public class ScheduleManager {

    public static void recordCheckUpdate(Context context) {
        AppLogger.getInstance().i("update", "check update");
    }

    public static void recordUpdate(Context context) {
        AppLogger.getInstance().i("update", "update");
    }
}
