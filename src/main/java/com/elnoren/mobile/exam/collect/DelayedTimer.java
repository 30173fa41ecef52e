package com.elnoren.mobile.exam.collect;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton whose ticks arrive through a Handler. onTimer runs on the thread that first called
 * getInstance, and that thread needs a Looper.
 */
public class DelayedTimer {


    private static DelayedTimer instance;

    private TimerCallback callback;
    private Timer timer;
    private TimerTick task;
    private Handler handler = new Handler();

    public static DelayedTimer getInstance() {
        if (instance == null) {
            instance = new DelayedTimer();
        }
        return instance;
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both fields are cleared and schedule builds
     * new ones. A tick already posted still runs.
     */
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

    public TimerCallback getCallback() {
        return callback;
    }

    public void setCallback(TimerCallback callBack) {
        this.callback = callBack;
    }

    /**
     * 延迟1.5秒执行
     */
    public void start(long delay) {
        schedule(1500, delay);
    }

    /**
     * Does nothing while a timer exists or when delay is not positive. Call cancelTimer first to
     * change the period.
     */
    public void schedule(long startDelay, long delay) {
        if (delay > 0 && timer == null) {
            timer = new Timer();
            task = new TimerTick();
            timer.schedule(task, startDelay, delay);
        }
    }

    public interface TimerCallback {
        public void onTimer();
    }


    private class TimerTick extends TimerTask {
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
