/*
 * Tracks whether a Bluetooth or wired headset is present, routes call-style audio to it and tells
 * registered listeners about changes. register sets up a broadcast receiver and, on API 23 and
 * later, an AudioDeviceCallback. Device add and remove events go through scheduleUpdate, which
 * debounces them into one MSG_ROUTE_CHANGED message on the main-looper handler. That message runs
 * updateRoute, which stores the fresh connection state in the static headsetConnected flag,
 * switches routing and notifies listeners. Removing the last listener unregisters the receiver and
 * the device callback again.
 */
package app.media;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.common.receiver.HeadsetReceiver;

import app.AppContextProvider;

import java.util.HashSet;
import java.util.Set;

public class AudioRouteManager {
    public static final int MSG_ROUTE_CHANGED = 1;
    /**
     * Being a Set, registering the same listener twice keeps one entry, so it is notified once per
     * change.
     */
    public static Set<AudioRouteListener> listeners = new HashSet<>();
    /**
     * Holds the result of the latest updateConnectionState call. updateRoute compares against it
     * to skip a disconnect notice when nothing was connected before, and unregister resets it when
     * the last listener leaves.
     */
    public static boolean headsetConnected = false;
    public static HeadsetReceiver headsetReceiver;
    public static AudioDeviceCallback deviceCallback;

    @SuppressLint("HandlerLeak")
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_ROUTE_CHANGED) {
                updateRoute();
            }
            super.handleMessage(msg);
        }
    };

    public static void register(AudioRouteListener listener) {
        // The device callback is built once and reused. Below API 23 it stays null and only the
        // broadcast receiver is used.
        if (deviceCallback == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                deviceCallback = new AudioDeviceCallback() {
                    @Override
                    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                        super.onAudioDevicesAdded(addedDevices);
                        // Device changes are not acted on at once. scheduleUpdate delays the
                        // re-check so that a burst of add and remove events leads to a single
                        // updateRoute.
                        scheduleUpdate();
                    }

                    @Override
                    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                        super.onAudioDevicesRemoved(removedDevices);
                        scheduleUpdate();
                    }
                };
            }
        }
        // Only the first register call, or the first after a full teardown, hooks the receiver and
        // the device callback into the system. This keeps them from being registered twice when
        // several listeners register.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            AppContextProvider.getContext().registerReceiver(headsetReceiver, intentFilter);
            if (deviceCallback != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AudioManager audioManager = (AudioManager) AppContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.registerAudioDeviceCallback(deviceCallback, null);
                }
            }
        }
        // Registering does not evaluate the route itself, so headsetConnected keeps its previous
        // value until updateRoute runs.
        listeners.add(listener);
    }

    public static void updateRoute() {
        // Clearing pending messages lets a direct call replace a scheduled check instead of
        // running twice.
        handler.removeMessages(MSG_ROUTE_CHANGED);
        boolean headsetWasConnected = headsetConnected;
        boolean isConnected = updateConnectionState();
        // A connected result re-applies headset routing and sends onConnected every time, even if
        // a headset was already connected.
        if (isConnected) {
            routeToHeadset();
            notifyListeners(true);
        } else {
            // 状态没有变化时，不用回调
            if (!headsetWasConnected) {
                return;
            }
            // Reached only on a connected-to-disconnected transition. The speakerphone is switched
            // off and the mode is set to MODE_IN_COMMUNICATION before onDisconnected is sent.
            AudioManager audioManager = (AudioManager) AppContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            notifyListeners(false);
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isBluetoothHeadsetConnected() {
        // From API 23 the current outputs are scanned, and either a Bluetooth SCO or an A2DP
        // output counts as connected. Older releases check the adapter's HEADSET profile state and
        // return false when there is no adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) AppContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            if (devices != null) {
                for (int i=0;i<devices.length;i++) {
                    AudioDeviceInfo deviceInfo = devices[i];
                    if (AudioDeviceInfo.TYPE_BLUETOOTH_SCO == deviceInfo.getType()
                            || AudioDeviceInfo.TYPE_BLUETOOTH_A2DP == deviceInfo.getType()) {
                        return true;
                    }
                }
            }
            return false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
    }

    public static boolean updateConnectionState() {
        boolean connected = (isBluetoothHeadsetConnected() || isWiredHeadsetConnected());
        headsetConnected = connected;
        return connected;
    }

    @SuppressWarnings("deprecation")
    public static boolean isWiredHeadsetConnected() {
        AudioManager audioManager = (AudioManager) AppContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            if (devices != null) {
                for (int i=0;i<devices.length;i++) {
                    AudioDeviceInfo deviceInfo = devices[i];
                    // A device matches by its type, or when its product name contains HEADSET in
                    // any letter case. For example, a product name of "Usb Headset" upper-cases to
                    // "USB HEADSET" and matches.
                    if (AudioDeviceInfo.TYPE_WIRED_HEADSET == deviceInfo.getType()
                            || (deviceInfo.getProductName() != null && deviceInfo.getProductName().toString().toUpperCase().contains("HEADSET"))) {
                        return true;
                    }
                }
            }
            return false;
        }
        return audioManager.isWiredHeadsetOn();
    }

    public static void scheduleUpdate() {
        handler.removeMessages(MSG_ROUTE_CHANGED);
        // Each call restarts the 1200 ms timer. Events at 0 ms and 800 ms therefore yield one
        // updateRoute at about 2000 ms.
        handler.sendEmptyMessageDelayed(MSG_ROUTE_CHANGED, 1200);
    }

    public static void notifyListeners(boolean connected) {
        for (AudioRouteListener l:listeners) {
            if (connected) {
                l.onConnected();
            } else {
                l.onDisconnected();
            }
        }
    }

    public static void unregister(AudioRouteListener listener) {
        // Removing the listener first lets the isEmpty check see that it has left. Teardown
        // happens only when no listeners remain and the receiver is still registered.
        listeners.remove(listener);
        if (listeners.isEmpty() && headsetReceiver != null) {
            AppContextProvider.getContext().unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
            headsetConnected = false;
            if (deviceCallback != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AudioManager audioManager = (AudioManager) AppContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.unregisterAudioDeviceCallback(deviceCallback);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean routeToHeadset() {
        AudioManager audioManager = (AudioManager) AppContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The speakerphone is cleared first, and Bluetooth takes precedence over a wired headset
        // when both are present.
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
        }
        if (isBluetoothHeadsetConnected()) {
            // SCO is started only when it is not already on, with communication mode set first.
            // Exceptions are printed and swallowed, and the method returns true whichever branch
            // ran.
            if (!audioManager.isBluetoothScoOn()) {
                try {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.startBluetoothSco();
                    audioManager.setBluetoothScoOn(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (isWiredHeadsetConnected()) {
            audioManager.setWiredHeadsetOn(true);
        }
        return true;
    }

    public interface AudioRouteListener {
        void onConnected();
        void onDisconnected();
    }

}
