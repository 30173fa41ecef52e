/*
 * Called by AccountManager when the stored puid appears or disappears.
 */
package com.elnoren.study.account;

/**
 * Hears an account sign in or out.
 */
public interface AccountListener {

    void onLogin();

    void onLogout();
}
