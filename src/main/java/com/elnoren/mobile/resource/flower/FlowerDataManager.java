/*
 * Fetches the flower configuration on a worker thread, stores it in the "flower" preferences under
 * "config", and reports back on the main thread. isLoaded only checks that the key exists, not
 * what it holds.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import prefs.SharedPrefs;
import util.HttpUtils;
import util.StringUtils2;

/**
 * The flower statistics' configuration (the kinds of activity counted), fetched once from the
 * server and kept.
 */
public class FlowerDataManager {

    public static final String CONFIG_URL = "https://flower.example/api/config";

    private static final FlowerDataManager instance = new FlowerDataManager();

    public static FlowerDataManager getInstance() {
        return instance;
    }

    public boolean isLoaded(Context context) {
        return SharedPrefs.getPreferences(context, "flower").contains("config");
    }

    /**
     * Fetches the configuration: status 1 when it is kept, else the dialog waiting for it is
     * dismissed.
     */
    public void load(Context context, FlowerLoadListener listener) {
        // The application context is kept so the thread holds no reference to a screen that may
        // close in the meantime.
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String config = HttpUtils.get(CONFIG_URL);
            // Only a response that isJson accepts is stored, so a value stored earlier stays when
            // a fetch fails.
            boolean loaded = StringUtils2.isJson(config);
            if (loaded) {
                SharedPrefs.getPreferences(app, "flower").edit().putString("config", config).apply();
            }
            // The listener is called exactly once per load, always on the main thread.
            main.post(() -> {
                if (loaded) {
                    listener.onStatusChanged(1);
                } else {
                    listener.onDismiss();
                }
            });
        }).start();
    }

    public interface FlowerLoadListener {

        void onStatusChanged(int status);

        void onDismiss();
    }
}
