package com.elnoren.study.account;

/**
 * Goes on to the unit list once the account may see it.
 */
public interface UnitListCallback {
    void onProceed();
}
