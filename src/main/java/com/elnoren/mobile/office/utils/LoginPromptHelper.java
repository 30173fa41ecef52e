/*
 * Asks the shared AccountManager instance to log the stored account in again before a reminder
 * opens the punch screen.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;

import com.elnoren.study.account.AccountManager;

/**
 * Before a reminder sends the user from the background to the punch screen: renews the signed-in
 * account's session, so that screen opens without a new login.
 */
public class LoginPromptHelper {

    public static void show(Context context) {
        AccountManager.getInstance().autoLogin();
    }
}
