package com.elnoren.mobile.exam.collect;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The first tick fires at once. onTimer runs on the Looper thread that first called getInstance.
 */
public class CollectTimer {

    private static CollectTimer instance;

    private CollectCallback callback;
    private Timer timer;
    private ImmediateTick task;
    private Handler handler = new Handler();

    public static CollectTimer getInstance() {
        if (instance == null) {
            instance = new CollectTimer();
        }
        return instance;
    }

    public void cancelTimer() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public CollectCallback getCallback() {
        return callback;
    }


    /**
     * 立即执行
     */
    public void startImmediate(long delay) {
        // Starts only when no timer exists and delay is positive. Call cancelTimer before changing
        // the period.
        if (delay > 0 && timer == null) {
            timer = new Timer();
            task = new ImmediateTick();
            timer.schedule(task, 0, delay);
        }
    }

    public void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    public void setCallback(CollectCallback onTimerListener) {
        callback = onTimerListener;
    }

    public interface CollectCallback {
        public void onTimer();
    }


    /**
     * The Timer thread runs this, and posting hands the callback to the handler's thread. A
     * callback cleared in the meantime is skipped.
     */
    private class ImmediateTick extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTimer();
                    }
                }
            });
        }
    }
}
