package com.elnoren.study.account;

/**
 * An AccountListener that hears only what it overrides.
 */
public abstract class AccountChangeListener implements AccountListener {

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }
}
