/*
 * On process start, sets up the app context, the second account manager and the chat client.
 * Screen-share commands are routed to the student screen manager. Chat sign-in runs once right
 * away and again on every change to the account preferences.
 */
package com.elnoren.mobile;

import android.app.Application;
import android.content.SharedPreferences;

import com.elnoren.mobile.chat.manager.MeetRtcStuScreenManager;
import com.elnoren.study.account.AccountManager;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;

import app.AppContextProvider;

public class MobileApplication extends Application {

    /**
     * The teacher's screen-share commands reach the student's screen manager.
     */
    static final EMMessageListener SCREEN_COMMANDS = messages -> messages.forEach(MeetRtcStuScreenManager.getInstance()::onCmdMessageReceived);

    /**
     * The chat client is signed in as the signed-in account (its puid is the chat user), again
     * whenever the stored account changes or is switched.
     */
    static final SharedPreferences.OnSharedPreferenceChangeListener CHAT_SIGN_IN = (prefs, key) ->
            EMClient.getInstance().login(AccountManager.getInstance().getAccount().getPuid());

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextProvider.init(this);
        common.AccountManager2.getInstance();
        EMClient.getInstance().chatManager().addMessageListener(SCREEN_COMMANDS);
        // Called directly once so the chat client signs in at start-up, before any preference
        // change. The listener never reads the null prefs argument.
        CHAT_SIGN_IN.onSharedPreferenceChanged(null, AccountManager.KEY_ACCOUNT);
        // Kept in a static field because SharedPreferences holds registered listeners weakly. A
        // lambda held nowhere else could be garbage-collected and stop firing.
        AccountManager.getInstance().getPreferences().registerOnSharedPreferenceChangeListener(CHAT_SIGN_IN);
    }
}
