package com.elnoren.study.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import app.AppContextProvider;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.study.account.model.Account;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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

    public static final String KEY_LOGIN_ID = "login_id_";

    public static final String KEY_SESSION = "session_";

    public boolean forceLogin;

    public final List<AccountListener> listeners = new CopyOnWriteArrayList<>();

    public final List<AccountStateListener> stateListeners = new CopyOnWriteArrayList<>();

    public String signedInPuid;

    /**
     * Tells the listeners when another account is stored or the account is removed.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener accountWatcher = (prefs, key) -> {
        String puid = getAccount().getPuid();
        if (!KEY_ACCOUNT.equals(key) || StringUtils2.isEmpty(puid) && StringUtils2.isEmpty(signedInPuid)
                || puid != null && puid.equals(signedInPuid)) {
            return;
        }
        signedInPuid = puid;
        for (AccountListener listener : listeners) {
            if (StringUtils2.isEmpty(puid)) {
                listener.onLogout();
            } else {
                listener.onLogin();
            }
        }
    };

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

    /**
     * Adds a listener for as long as its owner lives.
     */
    public void addListener(LifecycleOwner owner, AccountListener listener) {
        signedInPuid = getAccount().getPuid();
        getPreferences().registerOnSharedPreferenceChangeListener(accountWatcher);
        listeners.add(listener);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                listeners.remove(listener);
            }
        });
    }

    public void logout() {
        getPreferences().edit().remove(KEY_ACCOUNT).commit();
    }

    /**
     * The screen a signed-out user starts from.
     */
    public Intent getMainIntent() {
        return getLoginIntent();
    }

    public void updateAccount(AccountPicUpdater updater) {
        Account account = getAccount();
        if (updater.update(account)) {
            getPreferences().edit().putString(KEY_ACCOUNT, HttpJsonClient.GSON.toJson(account)).commit();
            for (AccountStateListener listener : stateListeners) {
                listener.onAccountUpdate();
            }
        }
    }

    /**
     * The sign-in service keeps the accounts that signed in on this device under a login id
     * (KEY_LOGIN_ID + the page's account key), each with its session (KEY_SESSION + id: whether
     * it is live). 0 when there is none.
     */
    public int getLoginId(String accountKey) {
        return getPreferences().getInt(KEY_LOGIN_ID + accountKey, 0);
    }

    public boolean isAccountValid(int loginId) {
        return getPreferences().contains(KEY_SESSION + loginId);
    }

    public boolean isAccountAvailable(int loginId) {
        return getPreferences().getBoolean(KEY_SESSION + loginId, false);
    }

    /**
     * Signs in the kept account: it becomes the stored account.
     */
    public void login(int loginId) {
        Account account = new Account();
        account.puid = String.valueOf(loginId);
        getPreferences().edit().putString(KEY_ACCOUNT, HttpJsonClient.GSON.toJson(account)).commit();
    }

    public void removeAccount(int loginId) {
        getPreferences().edit().remove(KEY_SESSION + loginId).commit();
    }

    /**
     * Renewing a session is the sign-in service's work, which this build does not have.
     */
    public void refreshAccount(int loginId) {
    }

    /**
     * Signing in through a third party's login page is the sign-in service's work: its login
     * screen opens with that page.
     */
    public void login(String url, int loginType) {
        Context context = AppContextProvider.getContext();
        context.startActivity(getLoginIntent().putExtra("url", url).putExtra("loginType", loginType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The units of the account come with the sign-in service's account; there are none to load.
     */
    public void getUnitList(Fragment fragment, UnitListCallback callback) {
        callback.onComplete();
    }

    /**
     * Adds the listener until the owner is destroyed.
     */
    public void addAccountListener(LifecycleOwner owner, AccountStateListener listener) {
        stateListeners.add(listener);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                stateListeners.remove(listener);
            }
        });
    }

    /**
     * Forgets the signed-in account.
     */
    public void clearSign() {
        getPreferences().edit().remove(KEY_ACCOUNT).apply();
        for (AccountStateListener listener : stateListeners) {
            listener.onAccountClear();
        }
    }

    /**
     * Signs in again, so that a change made on the server takes effect.
     */
    public void relogin() {
        logout();
    }

    public final List<AccountChangeListener> changeListeners = new CopyOnWriteArrayList<>();

    public final List<AccountRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();

    /**
     * The listener stays registered until owner is destroyed.
     */
    public void addAccountChangeListener(LifecycleOwner owner, AccountChangeListener listener) {
        changeListeners.add(listener);
        removeOnDestroy(owner, changeListeners, listener);
        addListener(owner, listener);
        addAccountListener(owner, listener);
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
