package com.elnoren.library.app;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the status bar colour and a main-thread handler whose posts are
 * dropped when the screen is destroyed, so none of them outlives it.
 */
public class BaseActivity extends AppCompatActivity {

    private final Handler weakHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
    }

    public void setStatusBarColor() {
        getWindow().setStatusBarColor(getBaseStatusBarColor());
    }

    public int getBaseStatusBarColor() {
        return Color.WHITE;
    }

    public Handler getWeakHandler() {
        return weakHandler;
    }

    @Override
    protected void onDestroy() {
        weakHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
