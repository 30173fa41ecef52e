package com.elnoren.study.account;

/**
 * Told when the stored account changes.
 */
public interface AccountChangeListener {
    void onAccountChanged();
}
