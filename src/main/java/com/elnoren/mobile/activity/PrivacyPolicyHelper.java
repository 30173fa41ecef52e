/*
 * Keeps privacy-policy state in a named preference store and keeps a static list of listeners for
 * accept, reject and update events. The stored state is an accepted flag and a saved policy
 * version. The dialogs write the flag first and then call the matching notify method. Each notify
 * method walks a copy of the list and catches what a listener throws, so the remaining listeners
 * still run.
 */
package com.elnoren.mobile.activity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import prefs.SharedPrefs;

public class PrivacyPolicyHelper {

    public final static String URL_AGREEMENT_TYPE1 = "http://policy.example/agree/agreement?appId=YOUR_APP_ID&type=1";
    public final static String URL_AGREEMENT_TYPE2 = "http://policy.example/agree/agreement?appId=YOUR_APP_ID&type=2";
    public final static String URL_PRIVACY_TYPE4 = "https://policy.example/agree/agreement?appId=YOUR_APP_ID&type=4";
    public final static String URL_PRIVACY_TYPE5 = "https://policy.example/agree/agreement?appId=YOUR_APP_ID&type=5";
    public final static String URL_PRIVACY_TYPE6 = "https://policy.example/agree/agreement?appId=YOUR_APP_ID&type=6";
    public final static String URL_PRIVACY_TYPE7 = "https://policy.example/agree/agreement?appId=YOUR_APP_ID&type=7";

    public final static String PREFS_NAME = "study_privacy_policy";
    public final static String KEY_ACCEPTED = "accepted";
    public final static String KEY_POLICY_VERSION = "privacy_policy_version";

    /**
     * Global for the process. Duplicates are kept, so a listener added twice is called twice per
     * event, and each remove drops one copy.
     */
    public static List<PrivacyPolicyListener> listeners =
            new ArrayList<PrivacyPolicyListener>();

    public static List getListeners() {
        return listeners;
    }

    /**
     * Always adds the listener. With a non-null owner it is also removed on that owner's
     * ON_DESTROY; with null it stays until removeListener is called.
     */
    public static void addListener(LifecycleOwner lifecycleOwner, PrivacyPolicyListener listener) {
        listeners.add(listener);
        if (lifecycleOwner != null) {
            // Drop the listener automatically when its owner is destroyed
            lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        getListeners().remove(listener);
                    }
                }
            });
        }
    }

    public static void removeListener(PrivacyPolicyListener listener) {
        listeners.remove(listener);
    }

    /**
     * Writes false instead of removing the key. Because isAccepted defaults to false, a cleared
     * flag and a never-set flag read the same.
     */
    public static void clearAccepted(Context context) {
        SharedPrefs.getPreferences(context, PREFS_NAME).edit().putBoolean(KEY_ACCEPTED, false).apply();
    }

    public static @Nullable
    String getPolicyVersion(@NonNull Context context) {
        // Null when no version has been saved.
        return SharedPrefs.getPreferences(context, PREFS_NAME).getString(KEY_POLICY_VERSION, null);
    }

    public static boolean isAccepted(Context context) {
        return SharedPrefs.getPreferences(context, PREFS_NAME).getBoolean(KEY_ACCEPTED, false);
    }

    public static void notifyAccepted() {
        // One throwing listener does not stop the rest. Listeners added or removed from inside a
        // callback take effect from the next notification.
        for (PrivacyPolicyListener listener : new ArrayList<PrivacyPolicyListener>(listeners)) {
            try {
                listener.onPolicyAccepted();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Like notifyAccepted, it iterates a snapshot, so listeners may unregister themselves during
     * the call.
     */
    public static void notifyRejected() {
        for (PrivacyPolicyListener listener : new ArrayList<PrivacyPolicyListener>(listeners)) {
            try {
                listener.onPolicyRejected();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same copy-and-guard loop as the other notify methods, calling onPolicyUpdated.
     */
    public static void notifyUpdated() {
        for (PrivacyPolicyListener listener : new ArrayList<PrivacyPolicyListener>(listeners)) {
            try {
                listener.onPolicyUpdated();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveAccepted(Context context) {
        SharedPrefs.getPreferences(context, PREFS_NAME).edit().putBoolean(KEY_ACCEPTED, true).apply();
    }

    /**
     * Stores the version string as given; the upgrade dialogs pass the agree version from the
     * loaded promotion config.
     */
    public static void savePolicyVersion(@NonNull Context context, @Nullable String version) {
        SharedPrefs.getPreferences(context, PREFS_NAME).edit().putString(KEY_POLICY_VERSION, version).apply();
    }
}
