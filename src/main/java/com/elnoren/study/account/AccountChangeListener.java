/*
 * Adapter that gives empty bodies to both listener interfaces and to onAccountChanged, so a
 * subclass overrides only the callbacks it wants.
 */
package com.elnoren.study.account;

/**
 * Hears the account sign in or out, change or be cleared; listeners override only what they need.
 */
public abstract class AccountChangeListener implements AccountListener, AccountStateListener {
    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onAccountUpdate() {
    }

    @Override
    public void onAccountClear() {
    }

    public void onAccountChanged() {
    }
}
