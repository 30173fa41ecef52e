/*
 * Base activity for live screens that drives screen orientation from the device sensor while the
 * system auto-rotate setting is on, and reports connectivity changes to subclasses.
 * OrientationSensorListener reads angles, consults OrientationFlags, and calls lockLandscape,
 * lockPortrait or lockReverseLandscape. Those lock methods track the applied orientation in
 * OrientationState and call the overridable hooks only when it changes. RotationObserver keeps
 * autoRotateOn in step with the setting while the activity is resumed. ConnectivityReceiver,
 * registered in onCreate and unregistered in onDestroy, turns connectivity broadcasts into
 * onNetworkChanged calls.
 */
package com.elnoren.mobile.rklive;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.elnoren.library.app.BaseActivity;

import common.NetworkUtils2;
import l9.ReceiverPermissions;

public class RkBaseLiveActivity extends BaseActivity {

    /**
     * Mirrors the system auto-rotate setting. It is read in onCreate and onResume and refreshed by
     * RotationObserver and by the sensor callback. The OrientationFlags mark methods force it
     * true.
     */
    public boolean autoRotateOn = false;


    public static final String RK_PARAMS_KEY = "rk_params";
    public static final String LIVE_PARAMS_KEY = "live_params";
    public static final String TITLE_KEY = "title";

    public RotationObserver rotationObserver;
    public OrientationSensorListener orientationListener;
    public ConnectivityReceiver connectivityReceiver;

    public final OrientationState orientationState = new OrientationState();
    public final OrientationFlags orientationFlags = new OrientationFlags();

    private static boolean isAutoRotateOn(RkBaseLiveActivity activity) {
        return activity.autoRotateOn;
    }

    private static boolean setAutoRotateOn(RkBaseLiveActivity activity, boolean on) {
        return activity.autoRotateOn = on;
    }

    private static boolean checkAutoRotate(RkBaseLiveActivity activity) {
        return activity.readSystemAutoRotate();
    }

    private static void forceLandscape(RkBaseLiveActivity activity) {
        activity.lockLandscape();
    }

    private static void forcePortrait(RkBaseLiveActivity activity) {
        activity.lockPortrait();
    }

    private static void forceReverseLandscape(RkBaseLiveActivity activity) {
        activity.lockReverseLandscape();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered only between onResume and onPause, so setting changes made
        // while paused are not observed; onResume reads the setting again.
        rotationObserver = new RotationObserver(new Handler());
        autoRotateOn = readSystemAutoRotate();
        // The sensor listener stays enabled from here until onDestroy, and it ignores readings
        // itself while autoRotateOn is false.
        orientationListener = new OrientationSensorListener(this);
        orientationListener.enable();

        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The third argument limits delivery to senders holding the permission returned by
        // ReceiverPermissions.getPermission; the null scheduler makes onReceive run on the main
        // thread.
        registerReceiver(connectivityReceiver, filter, ReceiverPermissions.getPermission(this), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // 注销广播
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so setting notifications arrive only while the
        // activity is resumed.
        rotationObserver.unregisterObserver();
    }

    /**
     * Empty hook for subclasses; lockLandscape calls it only when the requested orientation
     * actually switches to landscape, not on every sensor reading.
     */
    public void onLandscape() {
    }

    public void onPortrait() {
    }

    public void onReverseLandscape() {
    }

    /**
     * Empty hook; ConnectivityReceiver passes whether a network is available and whether it is a
     * mobile one.
     */
    public void onNetworkChanged(boolean connected, boolean mobile) {
    }

    @Override
    public void onResume() {
        super.onResume();
        rotationObserver.registerObserver();
        autoRotateOn = readSystemAutoRotate();
    }

    /**
     * Returns true only when ACCELEROMETER_ROTATION equals 1; any exception while reading, such as
     * a missing setting, is printed and yields false, which stops sensor-driven rotation.
     */
    private boolean readSystemAutoRotate() {
        boolean rotate = false;
        try {
            rotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public class RotationObserver extends ContentObserver {
        public ContentResolver contentResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            contentResolver = getContentResolver();
        }

        /**
         * Watches only the exact ACCELEROMETER_ROTATION URI, with descendants off; a registration
         * failure is printed and leaves the flag updated only by onResume and the sensor callback.
         */
        public void registerObserver() {
            try {
                contentResolver.registerContentObserver(
                        Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void unregisterObserver() {
            contentResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            RkBaseLiveActivity.setAutoRotateOn(RkBaseLiveActivity.this, checkAutoRotate(RkBaseLiveActivity.this));
        }
    }


    public class OrientationSensorListener extends OrientationEventListener {
        public OrientationSensorListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // 检查旋转开关是否开启自动旋转开关
            if (!isAutoRotateOn(RkBaseLiveActivity.this))
                return;
            // 更新开关
            setAutoRotateOn(RkBaseLiveActivity.this, checkAutoRotate(RkBaseLiveActivity.this));
            // Upright reading. A reverse-landscape mark turns into plain landscape and sets
            // pending, which then blocks portrait on later upright readings until a sideways
            // reading clears it.
            if (((orientation >= 0) && (orientation < 45)) || (orientation > 315)) {
                orientationFlags.portrait = false;
                orientationFlags.landscape = false;
                if (orientationFlags.reverseLandscape) {
                    forceLandscape(RkBaseLiveActivity.this);
                    orientationFlags.reverseLandscape = false;
                    orientationFlags.pending = true;
                } else {
                    if (orientationFlags.pending) {
                        return;
                    }
                    forcePortrait(RkBaseLiveActivity.this);
                }
            } else if ((orientation > 225) && (orientation < 315)) {
                orientationFlags.reverseLandscape = false;
                orientationFlags.pending = false;
                if (orientationFlags.portrait) {
                    forcePortrait(RkBaseLiveActivity.this);
                    orientationFlags.portrait = false;
                    orientationFlags.landscape = true;
                } else {
                    if (orientationFlags.landscape) {
                        return;
                    }
                    forceLandscape(RkBaseLiveActivity.this);
                }
            } else if ((orientation > 45) && (orientation < 135)) {
                orientationFlags.reverseLandscape = false;
                orientationFlags.pending = false;
                if (orientationFlags.portrait) {
                    forcePortrait(RkBaseLiveActivity.this);
                    orientationFlags.portrait = false;
                    orientationFlags.landscape = true;
                } else {
                    if (orientationFlags.landscape) {
                        return;
                    }
                    forceReverseLandscape(RkBaseLiveActivity.this);
                }
            }
        }
    }

    /**
     * Clears the other two states first, then requests landscape and calls onLandscape only on an
     * actual change, so repeated readings in the same range do not re-fire the hook.
     */
    private void lockLandscape() {
        orientationState.portrait = false;
        orientationState.reverseLandscape = false;
        if (!orientationState.landscape) {
            orientationState.landscape = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            onLandscape();
        }
    }

    private void lockPortrait() {
        orientationState.landscape = false;
        orientationState.reverseLandscape = false;
        if (!orientationState.portrait) {
            orientationState.portrait = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            onPortrait();
        }
    }

    public final void lockReverseLandscape() {
        orientationState.portrait = false;
        orientationState.landscape = false;
        if (!orientationState.reverseLandscape) {
            orientationState.reverseLandscape = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            onReverseLandscape();
        }
    }

    /**
     * Marks set by callers to steer the next sensor readings; each mark method also forces
     * autoRotateOn true so the listener acts even if the setting was off.
     */
    public class OrientationFlags {
        public boolean portrait = false;
        public boolean landscape = false;
        public boolean reverseLandscape = false;
        // 为 true 时不再切换为竖屏
        public boolean pending = false;

        /**
         * After markPortrait, the next sideways reading keeps portrait and sets the landscape mark
         * instead of rotating.
         */
        public void markPortrait() {
            portrait = true;
            reverseLandscape = false;
            setAutoRotateOn(RkBaseLiveActivity.this, true);
        }

        public void markLandscape() {
            reverseLandscape = false;
            pending = false;
            setAutoRotateOn(RkBaseLiveActivity.this, true);
        }

        /**
         * After markReverseLandscape, the next upright reading locks plain landscape rather than
         * portrait.
         */
        public void markReverseLandscape() {
            reverseLandscape = true;
            portrait = false;
            setAutoRotateOn(RkBaseLiveActivity.this, true);
        }

        public boolean isLandscape() {
            return landscape;
        }

        public boolean isPending() {
            return pending;
        }
    }

    /**
     * The orientation last requested; at most one field is true, since each lock method clears the
     * other two before setting its own.
     */
    public class OrientationState {
        public boolean portrait = false;
        public boolean landscape = false;
        public boolean reverseLandscape = false;
    }

    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only CONNECTIVITY_ACTION is acted on; the Wi-Fi NETWORK_STATE_CHANGED broadcasts
            // also matched by the filter pass through without a call.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                boolean connected = NetworkUtils2.isNetworkAvailable(context);
                boolean mobile = NetworkUtils2.isMobileNetwork(context);
                onNetworkChanged(connected, mobile);
            }
        }
    }
}
