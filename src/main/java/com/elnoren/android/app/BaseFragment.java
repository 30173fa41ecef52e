/*
 * Each fragment gets one Handler on the main looper, made along with the fragment, so posted work
 * always runs on the UI thread.
 */
package com.elnoren.android.app;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: a main-thread handler for delayed work.
 */
public class BaseFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }
}
