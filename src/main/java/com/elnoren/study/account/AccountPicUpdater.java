package com.elnoren.study.account;

import com.elnoren.study.account.model.Account;

/**
 * Changes the signed-in account; true when it changed and is to be saved.
 */
public interface AccountPicUpdater {

    boolean update(Account account);
}
