package com.elnoren.mobile.exam.collect;

import android.os.Handler;

import com.elnoren.android.log.AppLogger;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FaceCollectScheduler {


    private static FaceCollectScheduler instance;

    private Timer timer;
    private BaseFaceCollectTask task;
    private Handler handler = new Handler();

    public static FaceCollectScheduler getInstance() {
        if (instance == null) {
            instance = new FaceCollectScheduler();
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

    public void start(long delay) {
        schedule(1500, delay);
    }

    /**
     * Fixed-period collection: the first run comes after startDelay ms, then one every delay ms.
     * Does nothing while a timer exists or when delay is not positive.
     */
    public void schedule(long startDelay, long delay) {
        if (delay > 0 && timer == null) {
            timer = new Timer();
            task = new BaseFaceCollectTask();
            timer.schedule(task, startDelay, delay);
        }
    }

    /**
     * startDelay is in milliseconds, while min and max are in minutes.
     */
    public void startWithDelay(int startDelay, int min, int max) {
        AppLogger.getInstance().d("face_collect", "delay_" + startDelay);
        FaceCollectManager.getInstance().saveRandomDelay(startDelay, min, max);
        if (timer == null) {
            timer = new Timer();
            task = new RandomFaceCollectTask(max, min);
            timer.schedule(task, startDelay, randomDelayMs(min, max));
        }
    }

    public void startRandom(int min, int max) {
        if (timer == null) {
            timer = new Timer();
            task = new RandomFaceCollectTask(max, min);
            timer.schedule(task, 0, randomDelayMs(min, max));
        }
    }

    /**
     * Turns minutes into milliseconds over an inclusive range. With min 2 and max 5 the result is
     * 2 to 5 minutes, or 120000 to 300000 ms. If min equals max the result is exactly min. If min
     * is greater than max, nextInt throws.
     */
    private int randomDelayMs(int min, int max) {
        return (new Random().nextInt((max - min) + 1) + min) * 60 * 1000;
    }


    private class BaseFaceCollectTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FaceCollectManager.getInstance().startCollect();
                }
            });
        }
    }


    private class RandomFaceCollectTask extends BaseFaceCollectTask {

        public int randomMax;
        public int randomMin;

        public RandomFaceCollectTask(int randomMax, int randomMin) {
            this.randomMax = randomMax;
            this.randomMin = randomMin;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FaceCollectManager.getInstance().startCollect();
                    // cancelTimer must come first because startWithDelay only schedules when timer
                    // is null. Each run therefore fires once and re-arms with a fresh random
                    // delay.
                    cancelTimer();
                    // 下次开始随机
                    getScheduler().startWithDelay(randomDelayMs(randomMin, randomMax), randomMin, randomMax);
                }
            });
        }

        final FaceCollectScheduler getScheduler() {
            return FaceCollectScheduler.this;
        }
    }
}
