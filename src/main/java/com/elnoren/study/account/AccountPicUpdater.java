package com.elnoren.study.account;

import com.elnoren.study.account.model.Account;

/**
 * Changes the stored account.
 */
public interface AccountPicUpdater {
    /**
     * @return whether the account changed and is to be saved
     */
    boolean update(Account account);
}
