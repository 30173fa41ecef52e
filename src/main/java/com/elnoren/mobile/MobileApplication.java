package com.elnoren.mobile;

import android.app.Application;

import com.elnoren.mobile.chat.manager.MeetRtcStuScreenManager;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;

import app.AppContextProvider;

public class MobileApplication extends Application {

    /**
     * The teacher's screen-share commands reach the student's screen manager.
     */
    static final EMMessageListener SCREEN_COMMANDS = messages -> messages.forEach(MeetRtcStuScreenManager.getInstance()::onCmdMessageReceived);

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextProvider.init(this);
        common.AccountManager2.getInstance();
        EMClient.getInstance().chatManager().addMessageListener(SCREEN_COMMANDS);
    }
}
