package com.elnoren.mobile;

import android.app.Application;

import app.AppContextProvider;

public class MobileApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextProvider.init(this);
        common.AccountManager2.getInstance();
    }
}
