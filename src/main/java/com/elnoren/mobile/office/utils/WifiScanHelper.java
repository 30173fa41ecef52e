/*
 * Requests WiFi scans and passes scan-result broadcasts to keyed callbacks through one shared
 * instance. startScan registers the receiver on the application context the first time. Removing
 * the last callback unregisters it and clears registeredContext, so the next startScan registers
 * it again. Callbacks added without a following startScan hear nothing until a scan is started.
 */
package com.elnoren.mobile.office.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts WiFi scans and tells the registered screens when results arrive.
 */
public class WifiScanHelper {

    private static final WifiScanHelper instance = new WifiScanHelper();

    public final Map<String, Callback> callbacks = new LinkedHashMap<>();
    /**
     * Non-null exactly while the receiver is registered.
     */
    public Context registeredContext;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_RESULTS_UPDATED is false when the scan produced no new results.
            boolean updated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
            // Iterating a copy allows removeCallback during dispatch.
            for (Callback callback : callbacks.values().toArray(new Callback[0])) {
                callback.onScanResult(updated);
            }
        }
    };

    public static WifiScanHelper getInstance() {
        return instance;
    }

    public WifiScanHelper addCallback(String key, Callback callback) {
        callbacks.put(key, callback);
        return this;
    }

    public void removeCallback(String key) {
        callbacks.remove(key);
        if (callbacks.isEmpty() && registeredContext != null) {
            registeredContext.unregisterReceiver(receiver);
            registeredContext = null;
        }
    }

    public void startScan(Activity activity) {
        // The application context outlives the activity, so the registration doesn't hold the
        // activity.
        Context context = activity.getApplicationContext();
        if (registeredContext == null) {
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            registeredContext = context;
        }
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // When the service is null no scan starts, but the receiver stays registered.
        if (manager != null) {
            manager.startScan();
        }
    }

    public interface Callback {

        void onScanResult(boolean updated);
    }
}
