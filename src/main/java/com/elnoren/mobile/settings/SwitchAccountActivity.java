package com.elnoren.mobile.settings;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.settings.account.LocalAccount;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import java.util.ArrayList;
import java.util.List;

import datasource.DataSource;

/**
 * The "switch account" screen: the accounts of this device, then an "add account" row.
 */
public class SwitchAccountActivity extends BaseActivity implements AccountListAdapter.AccountActionCallback {

    public final AccountDataSource dataSource = new AccountDataSource();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            dataSource.accounts.add(new LocalAccount(account.getPuid(), account.getName(), account.getPic(), account.getUid()));
        }
        AccountListAdapter adapter = new AccountListAdapter(dataSource);
        adapter.setCallback(this);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    @Override
    public String getAccountStatus(LocalAccount data) {
        return null;
    }

    @Override
    public void onDeleteAccount(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onAccountSelected(LocalAccount data) {
    }

    @Override
    public void onAddAccount() {
        AccountManager.getInstance().login();
    }

    @Override
    public boolean isLoggedIn(LocalAccount data) {
        Account account = AccountManager.getInstance().getAccount();
        return account != null && data.getPuid().equals(account.getPuid());
    }

    @Override
    public boolean isBusy(@Nullable LocalAccount data) {
        return false;
    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public boolean isLocked(@Nullable LocalAccount data) {
        return false;
    }

    /**
     * Account rows (type -1), then one "add account" row (type -3).
     */
    public static class AccountDataSource extends DataSource {

        public final List<LocalAccount> accounts = new ArrayList<>();

        @Override
        public <T> T getItem(int position) {
            return position < accounts.size() ? (T) accounts.get(position) : null;
        }

        @Override
        public int getCount() {
            return accounts.size() + 1;
        }

        @Override
        public int getItemType(int position) {
            return position < accounts.size() ? -1 : -3;
        }
    }
}
