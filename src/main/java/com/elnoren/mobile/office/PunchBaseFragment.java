/*
 * Base fragment that turns connectivity changes, the custom state-change action and Wi-Fi scan
 * results into two hook methods that do nothing unless overridden. registerReceivers drops any
 * earlier registration and then registers a single receiver on the host activity, both with the
 * system under a permission and with LocalBroadcastManager. It records that activity so
 * unregistration targets the same context. The only public way to unregister is
 * unregisterReceiversAsync.
 */
package com.elnoren.mobile.office;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnoren.android.app.BaseFragment;

import l9.ReceiverPermissions;

import common.ImageLoader;

import common.ThreadUtils;

public class PunchBaseFragment extends BaseFragment {

    /**
     * Non-null together with registeredActivity only after a successful registration.
     */
    public NetWorkReceiver receiver;

    /**
     * Kept so unregistration uses the context the receiver was registered on, even if
     * getActivity() later returns null or a different activity.
     */
    private Activity registeredActivity;

    public void registerReceivers() {
        // A recreated view registers again, so the earlier registration is dropped first.
        unregisterReceivers();
        this.receiver = new NetWorkReceiver();
        // 仅仅处理以下播出
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        IntentFilter localFilter = new IntentFilter();
        final String ACTION_CHANGE = "com.elnoren.office.statechange";
        localFilter.addAction(ACTION_CHANGE);
        // Registers nothing when the host activity is already destroyed, and then clears the
        // receiver field.
        if (!ImageLoader.isActivityDestroyed(getActivity())){
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, localFilter);
            getActivity().registerReceiver(receiver, filter, ReceiverPermissions.getPermission(getContext()), null);
            registeredActivity = getActivity();
        } else {
            this.receiver = null;
        }
    }

    private void unregisterReceivers() {
        // Does nothing when nothing was registered.
        if (receiver != null && registeredActivity != null) {
            LocalBroadcastManager.getInstance(registeredActivity).unregisterReceiver(receiver);
            registeredActivity.unregisterReceiver(receiver);
            receiver = null;
            registeredActivity = null;
        }
    }

    /**
     * Hands unregisterReceivers to ThreadUtils.execute; until that runs, the receiver and activity
     * fields keep their old values.
     */
    public void unregisterReceiversAsync(){
        ThreadUtils.execute(this::unregisterReceivers);
    }

    public class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The custom local action is treated as a network change. Wi-Fi state and
            // network-state broadcasts also match the filter but have no branch here, so they are
            // ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())|| "com.elnoren.office.statechange".equals(intent.getAction())) {
                onNetworkChanged();
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equalsIgnoreCase(intent.getAction())) {
                onWifiScanResults();
            }
        }
    }

    /**
     * Both hooks are empty, and subclasses override the ones they need.
     */
    public void onNetworkChanged(){

    }
    public void onWifiScanResults(){

    }
}
