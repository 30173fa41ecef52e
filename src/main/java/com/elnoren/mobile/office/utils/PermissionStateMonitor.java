/*
 * Tracks whether fine location is granted and tells every registered callback when an attached
 * activity resumes with a changed state. register and unregister keep keyed callbacks in one
 * shared map. attach hooks one activity's lifecycle, and that activity keeps its own remembered
 * state.
 */
package com.elnoren.mobile.office.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Watches the location permission: when a screen comes back (resumes) and the permission was
 * granted or taken away meanwhile, the registered callbacks hear the new state.
 */
public class PermissionStateMonitor {

    private static final PermissionStateMonitor instance = new PermissionStateMonitor();

    /**
     * Insertion order is notification order, and registering an existing key replaces its callback
     * in place.
     */
    public final Map<String, Callback> callbacks = new LinkedHashMap<>();

    public static PermissionStateMonitor getInstance() {
        return instance;
    }

    public PermissionStateMonitor register(String key, Callback callback) {
        callbacks.put(key, callback);
        return this;
    }

    public void unregister(String key) {
        callbacks.remove(key);
    }

    public void attach(FragmentActivity activity) {
        // The remembered state lives in a one-element array because the lambda can't reassign a
        // local. Its starting value is the state at attach time.
        boolean[] granted = {isGranted(activity)};
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // Only resume events with a changed state get past this, so repeated resumes without a
            // change notify nothing.
            if (event != Lifecycle.Event.ON_RESUME || isGranted(activity) == granted[0]) {
                return;
            }
            granted[0] = !granted[0];
            // Iterating a copy lets a callback unregister itself during dispatch without a
            // ConcurrentModificationException.
            for (Callback callback : callbacks.values().toArray(new Callback[0])) {
                callback.onPermissionChanged(granted[0]);
            }
        });
    }

    public static boolean isGranted(FragmentActivity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public interface Callback {

        void onPermissionChanged(boolean granted);
    }
}
