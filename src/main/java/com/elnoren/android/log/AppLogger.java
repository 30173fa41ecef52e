package com.elnoren.android.log;

import android.util.Log;

/**
 * The app's log.
 */
public class AppLogger {

    public static final String TAG = "AppLogger";

    private static final AppLogger instance = new AppLogger();

    public static AppLogger getInstance() {
        return instance;
    }

    public AppLogger printer() {
        return this;
    }

    public void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
