/*
 * A single-method callback; implementers react once the refreshed account is available.
 */
package com.elnoren.study.account;

/**
 * Told when the account was fetched again from the sign-in service.
 */
public interface AccountRefreshListener {
    void onAccountRefreshed();
}
