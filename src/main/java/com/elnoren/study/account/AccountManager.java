package com.elnoren.study.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.study.account.model.Account;

import app.AppContextProvider;
import json.HttpJsonClient;
import prefs.SharedPrefs;
import util.StringUtils2;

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
     * True when the unit's settings (Account.unitConfigInfo) turn off forwarding to messages.
     */
    public boolean isForwardDisabled(com.google.gson.JsonObject unitConfigInfo) {
        return unitConfigInfo != null && unitConfigInfo.has("forwardDisabled")
                && unitConfigInfo.get("forwardDisabled").getAsInt() == 1;
    }

    /**
     * A guest uses the app without an account.
     */
    public boolean isGuest() {
        return isNotLoggedIn();
    }
}
