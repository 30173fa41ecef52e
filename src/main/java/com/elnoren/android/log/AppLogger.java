/*
 * Provides a single shared logger whose methods pass straight through to android.util.Log.
 * getInstance and get return the same object, and printer, getLogger and logger return it again,
 * so every chain of these calls reaches the same methods. Messages go through String.valueOf, so a
 * null message logs as the text null instead of throwing.
 */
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

    public static AppLogger get() {
        return instance;
    }

    public void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public AppLogger printer() {
        return this;
    }

    public AppLogger getLogger() {
        return this;
    }

    public AppLogger logger() {
        return this;
    }

    public void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Uses the class's own TAG, as log does at debug level.
     */
    public void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void info(String tag, String message) {
        i(tag, message);
    }
}
