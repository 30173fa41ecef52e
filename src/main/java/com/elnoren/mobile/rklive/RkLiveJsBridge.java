/*
 * Receives calls from page script in a WebView and forwards each one to a JsBridgeListener. Every
 * exposed method first checks that a listener is attached. It then posts a Runnable to the
 * attached Handler, so the listener runs on that Handler's thread rather than on the thread that
 * made the script call. attach must supply both objects before script calls have any effect; until
 * then each call is dropped silently.
 */
package com.elnoren.mobile.rklive;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class RkLiveJsBridge {
    /**
     * Must be non-null whenever listener is set, because each bridge method posts to it without
     * checking it.
     */
    public Handler handler;
    public JsBridgeListener listener;

    /**
     * JavascriptInterface makes this method callable from the page's script. The JSON string is
     * passed through to onAgreeMeeting unchanged.
     */
    @JavascriptInterface
    public void agreeMeeting(final String jsonInfo) {
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    RkLiveJsBridge.this.handleAgreeMeeting(jsonInfo);
                }
            });
        }
    }

    @JavascriptInterface
    public void applyTimeout() {
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    RkLiveJsBridge.this.handleApplyTimeout();
                }
            });
        }
    }

    /**
     * Replaces any earlier pair. Calling it again with a null listener makes every later script
     * call a no-op.
     */
    public void attach(JsBridgeListener jsBridgeListener, Handler handler) {
        this.handler = handler;
        this.listener = jsBridgeListener;
    }

    @JavascriptInterface
    public void meetingEvent(final int status) {
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    RkLiveJsBridge.this.handleMeetingEvent(status);
                }
            });
        }
    }

    @JavascriptInterface
    public void postMsg(final String str) {
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    RkLiveJsBridge.this.handlePostMsg(str);
                }
            });
        }
    }

    @JavascriptInterface
    public void postNativeMsg(final String str) {
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    RkLiveJsBridge.this.handlePostNativeMsg(str);
                }
            });
        }
    }

    @JavascriptInterface
    public void pushStatusCb(final boolean isPushOk) {
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    RkLiveJsBridge.this.handlePushStatus(isPushOk);
                }
            });
        }
    }

    @JavascriptInterface
    public void showView(final boolean show) {
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    RkLiveJsBridge.this.handleShowView(show);
                }
            });
        }
    }

    /**
     * These handlers run on the Handler's thread and read listener again at that point. Each
     * passes its argument unchanged to the matching listener callback.
     */
    private void handleAgreeMeeting(String jsonInfo) {
        this.listener.onAgreeMeeting(jsonInfo);
    }

    private void handleApplyTimeout() {
        this.listener.onApplyTimeout();
    }

    private void handleMeetingEvent(int status) {
        this.listener.onMeetingEvent(status);
    }

    private void handlePostMsg(String str) {
        this.listener.onPostMsg(str);
    }

    private void handlePostNativeMsg(String str) {
        this.listener.onPostNativeMsg(str);
    }

    private void handlePushStatus(boolean isPushOk) {
        this.listener.onPushStatus(isPushOk);
    }

    private void handleShowView(boolean show) {
        this.listener.onShowView(show);
    }
}
