package util;

import android.content.Context;

import com.elnoren.android.log.AppLogger;

/**
 * Records what the user opened.
 */
public class ScheduleManager {

    public static void onChannelOpened(Context context) {
        AppLogger.getInstance().i("record", "channel opened");
    }
}
