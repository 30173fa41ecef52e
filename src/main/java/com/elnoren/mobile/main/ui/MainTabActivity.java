/*
 * Keeps a static flag that is true from this screen's onCreate until its onDestroy, so other code
 * can ask isRunning without holding the activity.
 */
package com.elnoren.mobile.main.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main tabs. Only the part that the start-up uses is in this build.
 */
public class MainTabActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance and outlives any single one.
     */
    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
