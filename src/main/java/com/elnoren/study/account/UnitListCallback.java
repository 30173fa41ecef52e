package com.elnoren.study.account;

/**
 * Hears that the units of the account were loaded.
 */
public interface UnitListCallback {

    void onComplete();
}
