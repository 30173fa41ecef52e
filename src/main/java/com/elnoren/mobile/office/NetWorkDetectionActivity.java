/*
 * Base activity that sets a light status bar on creation and, once a subclass calls
 * registerReceivers, turns Wi-Fi, connectivity and scan-result broadcasts into calls to hook
 * methods that do nothing unless overridden. One receiver instance is registered both with the
 * system, restricted by the permission from ReceiverPermissions, and with LocalBroadcastManager
 * for the custom state-change action. onDestroy removes both registrations through
 * unregisterReceivers.
 */
package com.elnoren.mobile.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnoren.library.app.BaseActivity;

import statusbar.StatusBarHelper;

import l9.ReceiverPermissions;

public class NetWorkDetectionActivity extends BaseActivity {

    /**
     * Stays null until registerReceivers runs and again after unregisterReceivers; the null check
     * there uses it as the registered flag.
     */
    public NetWorkReceiver receiver;

    /**
     * The custom action is added to both filters, so it is received whether it is sent locally or
     * as a system broadcast. The permission argument limits which senders can deliver to this
     * receiver, and the null scheduler runs onReceive on the main thread.
     */
    public void registerReceivers() {
        this.receiver = new NetWorkReceiver();
        // 仅仅处理以下播出
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // 自定义广播
        final String ACTION_CHANGE = "com.elnoren.office.statechange";
        filter.addAction(ACTION_CHANGE);
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction(ACTION_CHANGE);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, localFilter);
        registerReceiver(receiver, filter, ReceiverPermissions.getPermission(this), null);
    }

    /**
     * When nothing is registered this does nothing, so calling it again after onDestroy has no
     * effect.
     */
    public void unregisterReceivers() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.with(this).setLightStatusBar(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    public class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) { //wifi打开与否
                // Only DISABLED and ENABLING are mapped to hooks; ENABLED and DISABLING are
                // ignored. A missing extra defaults to 0, which is WIFI_STATE_DISABLING, so it is
                // ignored too.
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                    onWifiDisabled();
                } else if (wifistate == WifiManager.WIFI_STATE_ENABLING) {
                    onWifiEnabled();
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {//wifi连接上与否
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only CONNECTED on a Wi-Fi or mobile network counts as connected; any other state
                // or network type, connecting included, is reported as disconnected.
                if (NetworkInfo.State.CONNECTED == info.getState() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    onWifiConnected();
                } else if (NetworkInfo.State.CONNECTED == info.getState() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    onMobileConnected();
                } else {
                    onNetworkDisconnected();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onConnectivityChanged();
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equalsIgnoreCase(intent.getAction())) {
                boolean resultsUpdated = false;
                // EXTRA_RESULTS_UPDATED exists only from API 23, so older devices always report
                // false.
                if (Build.VERSION.SDK_INT >= 23) {
                    resultsUpdated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                }
                onScanResults(resultsUpdated);
            }
        }
    }

    /**
     * All of these hooks are empty, and subclasses override only the ones they need.
     */
    public void onWifiConnected() {

    }

    public void onMobileConnected() {

    }

    public void onNetworkDisconnected() {

    }

    public void onWifiEnabled() {

    }

    public void onWifiDisabled() {

    }

    public void onConnectivityChanged() {

    }

    public void onScanResults(boolean resultsUpdated) {

    }
}
