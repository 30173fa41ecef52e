/*
 * AsyncTask base that only stores a TaskListener. Nothing here calls it, so subclasses decide when
 * to report.
 */
package com.fanzhou.task;

import android.os.AsyncTask;

import net.rallalin.TaskListener;

/**
 * An AsyncTask that reports to a TaskListener.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public TaskListener asyncTaskListener;

    public TaskListener getAsyncTaskListener() {
        return asyncTaskListener;
    }

    public void setAsyncTaskListener(TaskListener listener) {
        asyncTaskListener = listener;
    }
}
