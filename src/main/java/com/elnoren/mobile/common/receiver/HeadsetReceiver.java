/*
 * Handles every broadcast it receives the same way, by asking AudioRouteManager to recompute the
 * audio route; the intent's action and extras are not read.
 */
package com.elnoren.mobile.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.AudioRouteManager;

/**
 * Re-routes call audio when a wired or Bluetooth headset comes or goes.
 */
public class HeadsetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioRouteManager.updateRoute();
    }
}
