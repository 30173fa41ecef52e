/*
 * Copies an upload result's data onto an account as its picture when the account manager applies
 * this updater, and always returns true.
 */
package com.elnoren.study.mine;

import com.elnoren.study.account.AccountPicUpdater;
import com.elnoren.study.account.model.Account;
import com.fanzhou.loader.Result;

public class AvatarPicCallback implements AccountPicUpdater {
    private final Result result;

    public AvatarPicCallback(Result result) {
        this.result = result;
    }

    @Override
    public boolean update(Account account) {
        account.setPic((String) result.getData());
        return true;
    }
}
