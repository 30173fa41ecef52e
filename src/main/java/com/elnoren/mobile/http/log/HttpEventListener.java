/*
 * An OkHttp event listener that stamps the time at callStart. When debug is set, it logs
 * callStart, callEnd and callFailed with the URL and the milliseconds since that stamp.
 */
package com.elnoren.mobile.http.log;

import com.elnoren.android.log.AppLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Logs the start, end or failure of one call with its time, when debug is on.
 */
public class HttpEventListener extends EventListener {

    public static final String TAG = "HttpEvent";

    public final boolean debug;
    /**
     * This is a single field per listener, so timings are right only when each call gets its own
     * listener instance.
     */
    public long startNanos;

    public HttpEventListener(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void callStart(Call call) {
        startNanos = System.nanoTime();
        log(call, "callStart");
    }

    @Override
    public void callEnd(Call call) {
        log(call, "callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        log(call, "callFailed " + ioe);
    }

    private void log(Call call, String event) {
        if (debug) {
            // Integer division truncates: 250,000,000 ns logs as 250ms and 999,999 ns as 0ms.
            // callStart itself logs about 0ms.
            long ms = (System.nanoTime() - startNanos) / 1000000;
            AppLogger.getInstance().i(TAG, event + " " + call.request().url() + " " + ms + "ms");
        }
    }
}
