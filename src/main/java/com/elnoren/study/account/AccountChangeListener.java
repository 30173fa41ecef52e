package com.elnoren.study.account;

/**
 * An AccountStateListener that does nothing, so listeners override only what they need.
 */
public class AccountChangeListener implements AccountStateListener {

    @Override
    public void onAccountUpdate() {
    }

    @Override
    public void onAccountClear() {
    }
}
