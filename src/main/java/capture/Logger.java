/*
 * Sends each message to the shared app logger at debug level under the fixed tag face_capture.
 */
package capture;

import com.elnoren.android.log.AppLogger;

/**
 * Log of the exam face capture.
 */
public class Logger {

    public static void log(String message) {
        AppLogger.getInstance().d("face_capture", message);
    }
}
