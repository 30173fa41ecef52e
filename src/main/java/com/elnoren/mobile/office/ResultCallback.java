/*
 * Reports an outcome as a success flag and an "again" flag, optionally with a message.
 */
package com.elnoren.mobile.office;

public interface ResultCallback {
    void onResult(boolean success, boolean again);
    void onResultWithMessage(boolean success, boolean again, String message);
}
