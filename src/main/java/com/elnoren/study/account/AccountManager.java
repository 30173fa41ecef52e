package com.elnoren.study.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.study.account.model.Account;

import app.AppContextProvider;
import json.HttpJsonClient;
import prefs.SharedPrefs;
import util.StringUtils2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in account. The sign-in stores it as JSON in the "account" preferences; it is read
 * from there on each call, so every part of the app sees the same account.
 */
public class AccountManager {

    public static final String PREFS_NAME = "account";
    public static final String KEY_ACCOUNT = "account";

    private static AccountManager instance;

    public boolean forceLogin;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public final SharedPreferences getPreferences() {
        return SharedPrefs.getPreferences(AppContextProvider.getContext(), PREFS_NAME);
    }

    /**
     * Starts loading the stored account from disk before the first read needs it.
     */
    public void prepare() {
        getPreferences();
    }

    /**
     * The stored account, or an empty one when nobody is signed in.
     */
    public Account getAccount() {
        String json = getPreferences().getString(KEY_ACCOUNT, null);
        Account account = StringUtils2.isBlank(json) ? null : HttpJsonClient.GSON.fromJson(json, Account.class);
        return account != null ? account : new Account();
    }

    public boolean isNotLoggedIn() {
        return StringUtils2.isEmpty(getAccount().getPuid());
    }

    public boolean isLoggedIn() {
        return !isNotLoggedIn();
    }

    /**
     * Renewing the session of a stored account is the sign-in service's work, which this build
     * does not have; the stored account stays signed in.
     */
    public void autoLogin() {
    }

    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    public Intent getLoginIntent() {
        return new Intent(AppContextProvider.getContext(), LoginActivity.class);
    }

    public void login() {
        Context context = AppContextProvider.getContext();
        context.startActivity(getLoginIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * A guest uses the app without an account.
     */
    public boolean isGuest() {
        return isNotLoggedIn();
    }

    public final List<AccountChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    public final List<AccountRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();

    /**
     * Stores the account as updater changes it and tells the change listeners.
     */
    public void updateAccount(AccountPicUpdater updater) {
        Account account = getAccount();
        if (updater.update(account)) {
            getPreferences().edit().putString(KEY_ACCOUNT, HttpJsonClient.toJson(account)).apply();
            for (AccountChangeListener listener : changeListeners) {
                listener.onAccountChanged();
            }
        }
    }

    public void logout() {
        getPreferences().edit().remove(KEY_ACCOUNT).apply();
        for (AccountChangeListener listener : changeListeners) {
            listener.onAccountChanged();
        }
    }

    /**
     * The listener stays registered until owner is destroyed.
     */
    public void addAccountChangeListener(LifecycleOwner owner, AccountChangeListener listener) {
        changeListeners.add(listener);
        removeOnDestroy(owner, changeListeners, listener);
    }

    public void addAccountRefreshListener(LifecycleOwner owner, AccountRefreshListener listener) {
        refreshListeners.add(listener);
        removeOnDestroy(owner, refreshListeners, listener);
    }

    private static <T> void removeOnDestroy(LifecycleOwner owner, List<T> listeners, T listener) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                listeners.remove(listener);
            }
        });
    }

    /**
     * A signed-in user goes on to the unit list; anyone else is sent to sign in.
     */
    public void requestUnitList(Fragment fragment, UnitListCallback callback) {
        if (isLoggedIn()) {
            callback.onProceed();
        } else {
            login();
        }
    }
}
