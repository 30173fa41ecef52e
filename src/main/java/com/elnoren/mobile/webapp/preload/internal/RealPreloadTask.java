/*
 * Wraps a PreloadTask as a Runnable that loads its data once, records the outcome in a state field
 * and reports success or failure through a callback. The dispatcher installs that callback before
 * submitting the task and reads the unique id for de-duplication. setTask swaps the data and
 * forces a new load.
 */
package com.elnoren.mobile.webapp.preload.internal;

import com.elnoren.android.log.AppLogger;
import com.elnoren.mobile.webapp.preload.PreloadTask;

public class RealPreloadTask implements Runnable {

    private PreloadTask preloadTask;
    private PreloadState preloadState;
    private PreloadCallback preloadCallback;

    public RealPreloadTask(PreloadTask preloadTask) {
        this.preloadTask = preloadTask;
        this.preloadState = PreloadState.INIT;
    }

    public PreloadTask getTask() {
        return preloadTask;
    }

    public String getUniqueId() {
        return PreloadUtils.uniqueIdOf(preloadTask);
    }

    public boolean isNeedReload() {
        // True only before any load or after a failed one, so a LOADING or LOAD_SUCCESS task is
        // not reloaded.
        return preloadState == PreloadState.INIT || preloadState == PreloadState.LOAD_FAIL;
    }

    @Override
    public void run() {
        // A task that already loaded successfully reports success again without calling getData.
        if (preloadState == PreloadState.LOAD_SUCCESS) {
            if (preloadCallback != null)
                preloadCallback.onResult(true);
            return;
        }
        AppLogger.get().d(PreloadDispatcher.TAG, "preload task loading:" + getUniqueId());
        boolean isSuccess = false;
        preloadState = PreloadState.LOADING;
        try {
            // A null task or an exception from getData both fall through to the LOAD_FAIL path
            // below, which reports false.
            if (preloadTask != null) {
                long startTime = System.currentTimeMillis();
                isSuccess = preloadTask.getData();
                preloadState = isSuccess ? PreloadState.LOAD_SUCCESS : PreloadState.LOAD_FAIL;
                if (preloadCallback != null)
                    preloadCallback.onResult(isSuccess);
                AppLogger.get().d(PreloadDispatcher.TAG, "preload task loaded:" + getUniqueId() + " time:" + (System.currentTimeMillis() - startTime));
                return;
            }
        } catch (Throwable e) {
            AppLogger.get().d(PreloadDispatcher.TAG, "preload task " + getUniqueId() + " error");
        }
        preloadState = PreloadState.LOAD_FAIL;
        if (preloadCallback != null)
            preloadCallback.onResult(false);
    }

    public void setPreloadCallback(PreloadCallback preloadCallback) {
        this.preloadCallback = preloadCallback;
    }

    public void setTask(PreloadTask task) {
        this.preloadTask = task;
        // Resetting to INIT makes the next run load the new task's data even after an earlier
        // success.
        this.preloadState = PreloadState.INIT;
    }

    public enum PreloadState {
        INIT, // 初始化
        LOADING, // 加载
        LOAD_SUCCESS, // 加载成功
        LOAD_FAIL, // 加载失败
    }

    public interface PreloadCallback {
        void onResult(boolean isSuccess);
    }
}
