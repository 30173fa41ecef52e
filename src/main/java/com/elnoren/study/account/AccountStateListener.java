/*
 * Implementers get a separate call for each of the two account events.
 */
package com.elnoren.study.account;

/**
 * Hears the signed-in account change or be cleared.
 */
public interface AccountStateListener {

    void onAccountUpdate();

    void onAccountClear();
}
