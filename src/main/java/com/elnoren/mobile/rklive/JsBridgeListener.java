/*
 * Callbacks through which RkLiveJsBridge relays messages from a live page's JavaScript to the
 * native screen.
 */
package com.elnoren.mobile.rklive;

/**
 * What a live page's JavaScript tells the native screen, through RkLiveJsBridge.
 */
public interface JsBridgeListener {

    void onAgreeMeeting(String jsonInfo);

    void onApplyTimeout();

    void onMeetingEvent(int status);

    void onPostMsg(String msg);

    void onPostNativeMsg(String msg);

    void onPushStatus(boolean isPushOk);

    void onShowView(boolean show);
}
