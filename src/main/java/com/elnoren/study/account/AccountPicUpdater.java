package com.elnoren.study.account;

import com.elnoren.study.account.model.Account;

/**
 * Changes the stored account; returns whether it changed.
 */
public interface AccountPicUpdater {
    boolean update(Account account);
}
