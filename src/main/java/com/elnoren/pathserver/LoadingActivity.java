/*
 * Base screen that shows only a spinner. A subclass implements onLoading and calls startLoading,
 * which runs onLoading on a new thread and finishes the activity on the UI thread when it returns
 * 1.
 */
package com.elnoren.pathserver;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.elnoren.core.DefaultActivity;

/**
 * A screen that shows a spinner while onLoading runs in the background; a result of 1 closes it.
 */
public abstract class LoadingActivity extends DefaultActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
    }

    public abstract int onLoading(Intent intent);

    public void startLoading() {
        new Thread(() -> {
            // Any other result leaves the spinner up. onLoading runs off the main thread, so it
            // must not touch views.
            if (onLoading(getIntent()) == 1) {
                runOnUiThread(this::finish);
            }
        }).start();
    }
}
