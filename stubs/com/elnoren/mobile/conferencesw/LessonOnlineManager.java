package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.content.Context;

import com.elnoren.mobile.conferencesw.bean.MeetingBean;

/**
 * Stand-in for the live-lesson engine (Agora RTC, which needs its native engine and servers). It
 * keeps the lesson's parameters and state: a started lesson is running in its channel until it
 * is stopped; no audio or video flows.
 */
public class LessonOnlineManager {

    public static LessonOnlineManager instance;

    public MeetingBean meetingBean;
    public String appId;
    public String videoToken;
    public String rtmToken;
    public String screenToken;
    public String channel;
    public String type;
    public int uid;
    public int sdkType;
    public boolean screenMuted;
    private String currentChannel;

    public static synchronized LessonOnlineManager getInstance(Context context) {
        if (instance == null) {
            instance = new LessonOnlineManager();
        }
        return instance;
    }

    public static boolean isRunning() {
        return instance != null && instance.currentChannel != null;
    }

    public void initRtcParams(String appId, String videoToken, String rtmToken, String screenToken, String userAccount,
                              String channel, int width, int height, int frameRate, String title, String type, int uid) {
        this.appId = appId;
        this.videoToken = videoToken;
        this.rtmToken = rtmToken;
        this.screenToken = screenToken;
        this.channel = channel;
        this.type = type;
        this.uid = uid;
    }

    public void setMeetingBean(MeetingBean meetingBean) {
        this.meetingBean = meetingBean;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public void start(Activity activity) {
        currentChannel = channel;
    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public void setScreenSound(boolean mute) {
        screenMuted = mute;
    }

    public void stopLesson() {
        currentChannel = null;
        meetingBean = null;
    }
}
