/*
 * Writes error and info lines to the Android log under one tag; String.valueOf turns a null
 * message into the text "null".
 */
package playerutil;

import android.util.Log;

/**
 * The player's log.
 */
public class LogUtil {

    public static final String TAG = "VideoPlayer";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
