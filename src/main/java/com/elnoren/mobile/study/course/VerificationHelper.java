/*
 * Singleton registry mapping each VerifyCallback to its LifecycleOwner, in insertion order.
 * addObserver registers a callback and hooks the owner's lifecycle so that destruction removes it,
 * and onVerifyPassed removes one early. onVerified clears the registry and calls every waiting
 * callback in registration order. The verifying flag is only stored here for callers and is reset
 * by onVerified.
 */
package com.elnoren.mobile.study.course;

import android.annotation.SuppressLint;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the callbacks of requests that may need a verification, each while its owner lives. When
 * a verification page reports it is done, the callbacks still waiting are told, so their requests
 * run again.
 */
public class VerificationHelper {

    private static final VerificationHelper instance = new VerificationHelper();

    /**
     * LinkedHashMap keeps registration order, which is the order onVerified calls back; adding a
     * callback again keeps its first place but takes the new owner.
     */
    public final Map<VerifyCallback, LifecycleOwner> observers = new LinkedHashMap<>();
    public boolean verifying;

    public static VerificationHelper getInstance() {
        return instance;
    }

    @SuppressLint("RestrictedApi")
    public synchronized void addObserver(LifecycleOwner owner, VerifyCallback callback) {
        // An owner that is already destroyed is refused, because no ON_DESTROY would ever come to
        // remove its entry.
        if (owner == null || callback == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        observers.put(callback, owner);
        // Each call attaches a new observer, so a callback added twice is removed twice at
        // destruction, which only repeats the removal.
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer unhooks itself first, so after destruction nothing keeps a
                    // reference to the callback.
                    source.getLifecycle().removeObserver(this);
                    removeObserver(callback);
                }
            }
        });
    }

    public synchronized void removeObserver(VerifyCallback callback) {
        observers.remove(callback);
    }

    /**
     * The request of this callback went through: it waits for no verification.
     */
    public void onVerifyPassed(VerifyCallback callback) {
        removeObserver(callback);
    }

    /**
     * A verification page is done: each waiting request is sent again.
     */
    public void onVerified() {
        List<VerifyCallback> waiting;
        synchronized (this) {
            verifying = false;
            // The callbacks are copied and cleared under the lock, then called outside it, so a
            // callback that registers again lands in the fresh map and is not called again in this
            // round.
            waiting = new ArrayList<>(observers.keySet());
            observers.clear();
        }
        for (VerifyCallback callback : waiting) {
            callback.onVerified();
        }
    }

    public boolean isVerifying() {
        return verifying;
    }

    public void setVerifying(boolean verifying) {
        this.verifying = verifying;
    }
}
