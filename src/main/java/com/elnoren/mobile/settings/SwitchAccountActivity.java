/*
 * Builds the account list once in onCreate from the sign-in service's preferences and hands it to
 * AccountListAdapter through AccountDataSource. The adapter calls back into this activity, as
 * AccountActionCallback, for row state, selection, deletion and adding. The editMode flag, flipped
 * by the toolbar's right action, reaches the rows through isEditMode, so each flip redraws them
 * all. Selection and deletion go to AccountManager first and then update the adapter.
 */
package com.elnoren.mobile.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.settings.account.LocalAccount;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import account.AccountSwitchHelper;
import datasource.DataSource;

/**
 * The "switch account" screen: the accounts of this device (those the sign-in service keeps, and
 * the signed-in one), then an "add account" row. The toolbar's action turns on the edit mode, in
 * which the accounts not signed in can be deleted.
 */
public class SwitchAccountActivity extends BaseActivity implements AccountListAdapter.AccountActionCallback {

    /**
     * Shared with the adapter, so any change to its list must be followed by a notify call on
     * adapter.
     */
    public final AccountDataSource dataSource = new AccountDataSource();

    public AccountListAdapter adapter;

    public boolean editMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager manager = AccountManager.getInstance();
        Account account = manager.getAccount();
        boolean kept = false;
        // Copying into a TreeMap sorts the preference keys, so accounts appear in key order rather
        // than the preferences map's unordered iteration.
        for (Map.Entry<String, ?> entry : new TreeMap<>(manager.getPreferences().getAll()).entrySet()) {
            // Only keys with the login-id prefix whose value the manager still accepts count; the
            // value is cast to Integer, so these entries must hold ints.
            if (entry.getKey().startsWith(AccountManager.KEY_LOGIN_ID) && manager.isAccountValid((Integer) entry.getValue())) {
                String puid = String.valueOf(entry.getValue());
                // The key text after the prefix is kept as the login name; these rows have null
                // name and avatar.
                dataSource.accounts.add(new LocalAccount(puid, null, null, entry.getKey().substring(AccountManager.KEY_LOGIN_ID.length())));
                // Records whether the signed-in account is already listed, so it is not added a
                // second time below.
                kept |= puid.equals(account.getPuid());
            }
        }
        // A signed-in account that no preference entry holds is put first, with its full name and
        // avatar.
        if (manager.isLoggedIn() && !kept) {
            dataSource.accounts.add(0, new LocalAccount(account.getPuid(), account.getName(), account.getPic(), account.getUid()));
        }
        setContentView(R.layout.activity_switch_account);
        CToolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.settings_switch_account);
        toolbar.getRightAction().setText(R.string.settings_edit);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        // The left action closes the screen; any other action toggles edit mode and relabels the
        // right action to match.
        toolbar.setOnActionClickListener((bar, action) -> {
            if (action == bar.getLeftAction()) {
                finish();
                return;
            }
            editMode = !editMode;
            bar.getRightAction().setText(editMode ? R.string.settings_done : R.string.settings_edit);
            // Every row redraws because each one reads isEditMode.
            adapter.notifyDataSetChanged();
        });
        // The toolbar listener refers to adapter, but it only runs on a click, and by then adapter
        // has been assigned here.
        adapter = new AccountListAdapter(dataSource);
        adapter.setCallback(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A switch takes effect at once here, so no account shows a status while it signs in.
     */
    @Override
    public String getAccountStatus(LocalAccount data) {
        return null;
    }

    @Override
    public void onDeleteAccount(RecyclerView.ViewHolder holder) {
        // The position is read before removal; the account's login id is then looked up from its
        // login name and dropped from the manager before the row is animated out.
        int position = holder.getAdapterPosition();
        LocalAccount account = dataSource.accounts.remove(position);
        AccountManager.getInstance().removeAccount(AccountManager.getInstance().getLoginId(account.getAccount()));
        adapter.notifyItemRemoved(position);
    }

    /**
     * An account whose session is live is signed in; any other signs in on the login screen.
     */
    @Override
    public void onAccountSelected(LocalAccount data) {
        AccountManager manager = AccountManager.getInstance();
        int loginId = manager.getLoginId(data.getAccount());
        // An account whose session is not available goes to the login screen, and the list stays
        // as it is.
        if (!manager.isAccountAvailable(loginId)) {
            manager.login();
            return;
        }
        manager.login(loginId);
        // After switching, AccountSwitchHelper gets this activity and all rows redraw, so
        // isLoggedIn marks the new account.
        AccountSwitchHelper.onAccountSwitched(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddAccount() {
        AccountManager.getInstance().login();
    }

    @Override
    public boolean isLoggedIn(LocalAccount data) {
        Account account = AccountManager.getInstance().getAccount();
        // Rows match the signed-in account by puid; with nobody signed in, no row matches.
        return account != null && data.getPuid().equals(account.getPuid());
    }

    @Override
    public boolean isBusy(@Nullable LocalAccount data) {
        return false;
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean isLocked(@Nullable LocalAccount data) {
        return false;
    }

    /**
     * Account rows (type -1), then one "add account" row (type -3).
     */
    public static class AccountDataSource extends DataSource {

        /**
         * Account rows only; the add row is not stored but counted by getCount.
         */
        public final List<LocalAccount> accounts = new ArrayList<>();

        @Override
        public <T> T getItem(int position) {
            // Positions past the accounts, that is the add row, give null.
            return position < accounts.size() ? (T) accounts.get(position) : null;
        }

        @Override
        public int getCount() {
            // One more than the accounts for the add row, so an empty list still shows that row.
            return accounts.size() + 1;
        }

        @Override
        public int getItemType(int position) {
            // Example: with two accounts, positions 0 and 1 are type -1 and position 2 is type -3.
            return position < accounts.size() ? -1 : -3;
        }
    }
}
