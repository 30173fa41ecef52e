/*
 * Handles the student side of live screen-sharing commands that arrive as chat command messages,
 * branching on the message's "type" attribute. A showScreen request flows through
 * scheduleShowScreen, loadRequesterAndShow and a confirm dialog. updateShowRecord then reports the
 * answer and, on acceptance, requestMeetingInfo fetches the meeting on the main thread; a
 * broadcastScreen request skips the dialog and fetches meeting info directly. MeetingInfoObserver
 * hands the fetched bean to handleMeetingResult, which parses the RTC tokens and either starts the
 * online lesson or opens the broadcast activity. Both request types are ignored while
 * LessonOnlineManager reports a current channel, and only one request dialog is tracked at a time,
 * in currentDialog.
 */
package com.elnoren.mobile.chat.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.elnoren.android.log.AppLogger;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivity;
import com.elnoren.mobile.conferencesw.CmdMeetRtcBroadcastScreenActivity;
import com.elnoren.mobile.conferencesw.LessonOnlineManager;
import com.elnoren.mobile.conferencesw.bean.MeetingBean;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.manager.ContactsManager;
import com.fanzhou.to.TData;
import com.hyphenate.chat.EMMessage;

import api.ScreenShareApi;

import app.AppContextProvider;

import base.BaseManager;

import common.AccountManager2;
import common.CommonDialog;

import event.CmdUndBroadcastScreenEvent;

import meeting.MeetingInfoRepository;

import api.ApiRequest;
import api.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直播推屏：学生端
 */
public class MeetRtcStuScreenManager extends BaseManager {
    public static final String TAG = "CmdMeetRtcStuScreenManager";

    /**
     * Lazily created on the first getInstance call from the context AppContextProvider returns;
     * the synchronized getter keeps concurrent first calls from building two managers.
     */
    public static MeetRtcStuScreenManager instance;
    public static synchronized MeetRtcStuScreenManager getInstance() {
        if (instance == null) {
            instance = new MeetRtcStuScreenManager(AppContextProvider.getContext());
        }
        return instance;
    }


    /**
     * Main-looper handler used to move work from message and network callbacks onto the UI thread,
     * where dialogs, toasts and LiveData.observeForever must run.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only notifies EventBus subscribers; this manager keeps no broadcast state of its own to
     * reset for unBroadcastScreen.
     */
    public void postUnBroadcastScreenEvent() {
        AppLogger.getInstance().logger().i(TAG, "unBroadcastScreen.CmdUndBroadcastScreenEvent..");
        EventBus.getDefault().post(new CmdUndBroadcastScreenEvent());
    }


    public MeetRtcStuScreenManager(Context context) {
        super(context);
    }


    /**
     * 结束课堂并关闭推屏请求弹窗
     */
    private void stopLessonAndDismiss() {
        // Runs on the main thread via the unShowScreen branch; stopping the lesson first and then
        // closing any pending request dialog keeps a stale request from being answered after
        // sharing was withdrawn.
        LessonOnlineManager.getInstance(mContext).stopLesson();
        dismissShowScreenDialog();
    }

    /**
     * The classid and channel come from the message's courseId and meetCode. The observer carries
     * type, lock and bigScreenUid through to handleMeetingResult, because the response itself does
     * not say which command asked for it. Must be called on the main thread, which is why callers
     * go through requestMeetingInfo.
     */
    private void subscribeMeetingInfo(String uuid, String classid, String channel, String type, String lock, int bigScreenUid) {
        LiveData<ApiResponse<TData<MeetingBean>>> requestLiveData = MeetingInfoRepository.getMeetingInfo(uuid, classid, channel, "");
        requestLiveData.observeForever(new MeetingInfoObserver(this, type, lock, bigScreenUid));
    }

    /**
     * Keeps the activity it was built on so dismissShowScreenDialog can skip dismissing a dialog
     * whose window belongs to a destroyed activity.
     */
    public static class ShowScreenDialog extends CommonDialog {
        public Activity activity;

        public ShowScreenDialog(Activity context) {
            super(context);
            activity = context;
        }

        public boolean isActivityAlive() {
            return activity != null && !activity.isDestroyed();
        }
    }

    /**
     * Reports acceptType 2 (reject); dialog and which are not read and only match the button
     * listener's shape.
     */
    private void onRejectShowScreen(String puid, String uuid, String fromId, String courseId,
                                    String meetCode, String type, String lock, int bigScreenUid,
                                    String requestUuid, String shareUidSelf, DialogInterface dialog, int which) {

        updateShowRecord(puid, 2, uuid, fromId, courseId, meetCode, type, lock, bigScreenUid, requestUuid, shareUidSelf);
    }

    private void onAcceptShowScreen(String puid, String uuid, String fromId, String courseId,
                                    String meetCode, String type, String lock, int bigScreenUid,
                                    String requestUuid, String shareUidSelf, DialogInterface dialog, int which) {
        // Reports acceptType 1 (accept); the meeting lookup happens only after the server confirms
        // the record.
        updateShowRecord(puid, 1, uuid, fromId, courseId, meetCode, type, lock, bigScreenUid, requestUuid, shareUidSelf);
    }

    public ShowScreenDialog currentDialog;

    /**
     * Always closes the previous request first, so a new request replaces rather than stacks
     * dialogs. Nothing is shown when contactPersonInfo is null or there is no top activity. The
     * dialog attaches to the current top activity, while the button labels come from the activity
     * captured when the request was scheduled.
     */
    private void showShowScreenRequest(Activity activity, String puid, String uuid, String fromId, String courseId,
                                       String meetCode, String type, String lock, int bigScreenUid,
                                       String requestUuid, String shareUidSelf, ContactPersonInfo contactPersonInfo) {
        dismissShowScreenDialog();
        if (contactPersonInfo != null) {

            Activity topActivity = AccountManager2.getInstance().getTopActivity();
            if (topActivity == null) {
                return;
            }
            currentDialog = new ShowScreenDialog(topActivity);
            currentDialog.setMessage(contactPersonInfo.getName() + "请求展示你的屏幕")
                    .setNegativeButton(activity.getString(R.string.jujue), (dialog, which) ->
                            MeetRtcStuScreenManager.this.onRejectShowScreen(puid, uuid, fromId, courseId,
                                    meetCode, type, lock, bigScreenUid, requestUuid, shareUidSelf, dialog, which)
                    )
                    .setPositiveButton(activity.getString(R.string.cx_agree), ((dialog, which) ->
                            onAcceptShowScreen(puid, uuid, fromId, courseId,
                                    meetCode, type, lock, bigScreenUid, requestUuid, shareUidSelf, dialog, which)
                    )).show();
        }
    }

    /**
     * Each emission of the contact LiveData calls showShowScreenRequest, so a repeated emission
     * re-shows the dialog with the latest info instead of adding a second one.
     */
    private void loadRequesterAndShow(String fromId, Activity activity, String puid, String uuid, String courseId,
                                      String meetCode, String type, String lock, int bigScreenUid,
                                      String requestUuid, String shareUidSelf) {
        ContactsManager contactsManager = ContactsManager.getInstance(mContext);
        LiveData<ContactPersonInfo> infoLiveData = contactsManager.getContactPersonInfo(fromId);
        infoLiveData.observeForever(contactPersonInfo -> {
            showShowScreenRequest(activity, puid, uuid, fromId, courseId,
                    meetCode, type, lock, bigScreenUid,
                    requestUuid, shareUidSelf, contactPersonInfo);
        });

    }


    /**
     * 上报同意或拒绝展示屏幕
     *
     * @param acceptType 1 同意  2 拒绝
     */
    public final void updateShowRecord(String puid, int acceptType, String uuid, String fromId, String courseId,
                                       String meetCode, String type, String lock, int bigScreenUid,
                                       String requestUuid, String shareUidSelf) {
        // Tells the server whether the student agreed, identified by puid, uuid and requestUuid;
        // the follow-up action depends on the server's reply, not on the button alone.
        ApiRequest.of("https://api.example/")
                .create(ScreenShareApi.class)
                .updateStuShowRecord(puid, acceptType, uuid, requestUuid)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLogger.getInstance().logger()
                                .i(TAG, "updateStuShowRecord onFailure" + t.toString());
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A non-2xx response is dropped without a message; a body that is not JSON
                        // or lacks "result" raises JSONException, which is logged.
                        try {
                            if (response.isSuccessful()) {
                                String res = response.body();
                                JSONObject jsonObject = new JSONObject(res);
                                String result = jsonObject.getString("result");
                                AppLogger.getInstance().logger()
                                        .i(TAG, "updateStuShowRecord result " + result);
                                // Result "1" with acceptType 1 fetches meeting info using meetCode
                                // as the channel; with acceptType 2 it sends the reject command
                                // back to the requester (fromId) with shareUidSelf. Result "0"
                                // toasts the server's errorMsg; any other result is only logged.
                                if (result.equals("1")) {
                                    if (acceptType == 1) {
                                        requestMeetingInfo(uuid, courseId, meetCode, type, lock, bigScreenUid);
                                    } else if (acceptType == 2) {
                                        ChatCmdSender.sendRejectShowScreen(fromId, shareUidSelf);
                                    }
                                } else if (result.equals("0")) {
                                    String errorMsg = jsonObject.getString("errorMsg");
                                    // The toast is posted through the main-looper handler so it is
                                    // shown on the UI thread.
                                    mainHandler.post(() -> showMessage(errorMsg));
                                }
                            }
                        } catch (JSONException e) {
                            AppLogger.getInstance().e(TAG, null, e);
                        }

                    }

                    private void showMessage(String message) {
                        ToastUtils.makeText(mContext, message).show();
                    }
                });
    }

    /**
     * 开始推屏
     */
    public final void startBroadcastScreenActivity(String rtc_appid, String rtc_video_token, String channel, int bigScreenUid, String lock) {
        AppLogger.getInstance().logger().i(TAG, "cmdBroadcastScreen...");
        AccountManager2 m = AccountManager2.getInstance();
        m.finishActivity(CmdMeetRtcBroadcastScreenActivity.class);
        Intent intent = new Intent(mContext, CmdMeetRtcBroadcastScreenActivity.class);
        intent.putExtra("lock", lock);
        intent.putExtra("rtc_appid", rtc_appid);
        intent.putExtra("rtc_video_token", rtc_video_token);
        intent.putExtra("channel", channel);
        intent.putExtra("shareUid", bigScreenUid);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; the
        // singleton is built from AppContextProvider's context, so this branch applies there.
        if (!Activity.class.isInstance(mContext)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }


    public final void dismissShowScreenDialog() {
        // Does nothing when no dialog exists, it is already hidden, or its activity is destroyed;
        // currentDialog keeps its reference after dismissal.
        if (currentDialog != null && currentDialog.isShowing() && currentDialog.isActivityAlive()) {
            AppLogger.getInstance().i(TAG, "dismissShowScreen...");
            currentDialog.dismiss();
        }
    }

    /**
     * Posted to the main thread because callers include the Retrofit callback and the command
     * handler, and subscribeMeetingInfo calls observeForever.
     */
    public final void requestMeetingInfo(String uuid, String classid, String channel, String type, String lock, int bigScreenUid) {
        mainHandler.post(() -> {
            subscribeMeetingInfo(uuid, classid, channel, type, lock, bigScreenUid);
        });
    }

    /**
     * 排除掉不需要加入的人
     * @param excludePuids ["10","111"]
     */
    public final boolean isExcludedPuid(String excludePuids) {
        if (excludePuids == null) return false;

        try {
            String uid = AccountManager.getInstance().getAccount().getPuid();
            if(TextUtils.isEmpty(uid)){
                return false;
            }

            JSONArray puidsArray = new JSONArray(excludePuids);
            for(int i = 0 ; i < puidsArray.length(); i++){
                Object localuid = puidsArray.get(i);
                if (localuid != null && TextUtils.equals(localuid.toString(), uid)) {
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            AppLogger.getInstance().logger().i(TAG, "puidsArray。e = " + e);
            return false;
        }
    }

    /**
     * Does nothing when tokens is empty; missing keys in the tokens JSON become "" through
     * optString. Any exception, including one thrown while starting the lesson or activity, is
     * logged and swallowed.
     */
    public final void handleMeetingResult(MeetingBean meetingBean, String type, String lock, int bigScreenUid) {
        AppLogger.getInstance().logger()
                .log("onMeetingResult.bean.." + type);
        try {

            String sdkTokens = meetingBean.tokens;
            if (!TextUtils.isEmpty(sdkTokens)) {
                JSONObject jsonObject = new JSONObject(sdkTokens);
                String rtc_screen_token = jsonObject.optString("rtc_screen_token");
                String rtc_video_token = jsonObject.optString("rtc_video_token");
                String rtm_video_token = jsonObject.optString("rtm_video_token");
                String rtcAppId = jsonObject.optString("rtc_appid");

                if (TextUtils.equals(type, "showScreen")) {

                    // The bean is marked with type 8 before LessonOnlineManager stores it, and its
                    // qrcode is used as the RTC channel for both share paths.
                    meetingBean.type = 8;
                    LessonOnlineManager.getInstance(mContext).setMeetingBean(meetingBean);

                    startShowScreen(rtcAppId, rtc_screen_token, rtc_video_token, rtm_video_token, meetingBean.qrcode, meetingBean.sdkType);

                } else if (TextUtils.equals(type, "broadcastScreen")) {
                    startBroadcastScreenActivity(rtcAppId, rtc_video_token, meetingBean.qrcode, bigScreenUid, lock);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().logger()
                    .logError("onMeetingResult.bean..e = " + e);
        }
    }


    /**
     * Missing attributes default to "" or 0, so an unknown or absent type falls through every
     * branch and is ignored.
     */
    public void onCmdMessageReceived(EMMessage cmdMessage) {

        if (cmdMessage == null) {
            return;
        }
        String type = cmdMessage.getStringAttribute("type", "");
        String uuid = cmdMessage.getStringAttribute("uuid", "");
        String shareUidSelf = cmdMessage.getStringAttribute("shareUidSelf", "");

        String requestUuid = cmdMessage.getStringAttribute("requestUuid", "");

        cmdMessage.getStringAttribute("screenStatus", "");

        // 房间号
        String meetCode = cmdMessage.getStringAttribute("meetCode", "");

        String lock = cmdMessage.getStringAttribute("lock", "");

        String courseId = cmdMessage.getStringAttribute("courseId", "");

        int bigScreenUid = cmdMessage.getIntAttribute("bigScreenUid", 0);

        AppLogger.getInstance().logger()
                .i(TAG, "onReceiver_CMD_MEET_RTC_STU_SCREEN... = " + type);
        // A student already in a lesson (non-empty current channel) ignores the request; otherwise
        // the sender id identifies who asked, for the dialog's name and the reject reply.
        if (TextUtils.equals(type, "showScreen")) {
            String channel = LessonOnlineManager.getInstance(mContext).getCurrentChannel();
            if (!TextUtils.isEmpty(channel)) {
                AppLogger.getInstance().logger()
                        .i(TAG, "正在课堂中。。。无法响应");
                return;
            }


            String fromId = cmdMessage.getFrom();
            scheduleShowScreen(fromId, uuid, courseId, meetCode, type, lock, bigScreenUid, requestUuid, shareUidSelf);

        } else if (TextUtils.equals(type,"screenSoundOp")) {
            // tag 1 mutes; any other value, including a missing tag (0), passes false and unmutes.
            int tag = cmdMessage.getIntAttribute("tag", 0);
            boolean mute = (tag == 1);
            LessonOnlineManager.getInstance(mContext).setScreenSound(mute);
        } else if (TextUtils.equals(type, "unShowScreen")) {
            // Posted so the dialog dismissal runs on the UI thread.
            mainHandler.post(()-> {
                stopLessonAndDismiss();

            });

        } else if (TextUtils.equals(type, "broadcastScreen")) {
            // Same busy check as showScreen; broadcast has no confirm dialog, but listed puids are
            // skipped.
            String channel = LessonOnlineManager.getInstance(mContext).getCurrentChannel();
            if (!TextUtils.isEmpty(channel)) {
                AppLogger.getInstance().logger()
                        .i(TAG, "正在课堂中。。。无法响应");
                return;
            }


            // 是否在exclude里面，排除
            String puids = cmdMessage.getStringAttribute("excludePuids", "");

            // excludePuids" : "["aaa","bbb"]"
            if (isExcludedPuid(puids)) {
                AppLogger.getInstance().logger()
                        .i(TAG, "return excludePuids = " + puids);
                return;
            }

            requestMeetingInfo(uuid, courseId, meetCode, type, lock, bigScreenUid);
        } else if (TextUtils.equals(type, "unBroadcastScreen")) {
            postUnBroadcastScreenEvent();
        } else if (TextUtils.equals(type, "endMeeting")) { //直播结束
                // Stops the lesson only when one is running and its channel equals this message's
                // meetCode, so an end notice for another room leaves the current lesson alone.
                if (LessonOnlineManager.isRunning()) {
                    String channel = LessonOnlineManager.getInstance(mContext).getCurrentChannel();
                    if (TextUtils.equals(channel, meetCode)) { // 比较房间号
                        LessonOnlineManager.getInstance(mContext).stopLesson();
                        return;
                    }
                }
        }
    }

    /**
     * @param messageUid 消息发送者
     */
    public final void scheduleShowScreen(String messageUid, String uuid, String courseId, String meetCode, String type, String lock, int bigScreenUid, String requestUuid, String shareUidSelf) {

        Activity activity = AccountManager2.getInstance().getTopActivity();
        String puid = AccountManager.getInstance().getAccount().getPuid();

        // 仍在启动页时延迟弹出
        int delay = (activity instanceof SplashActivity)? 5000 : 0;

        if (activity == null) {
            AppLogger.getInstance().logger()
                    .e(TAG, "onShowScreen error Activity");
            return;
        }

        AppLogger.getInstance().logger()
                .i(TAG, "onShowScreen...");
        mainHandler.postDelayed(() -> loadRequesterAndShow(messageUid, activity, puid, uuid, courseId, meetCode,
                type, lock, bigScreenUid, requestUuid, shareUidSelf), delay);
    }

    /**
     * Starts screen sharing on the current top activity with the screen, video and messaging
     * tokens, passing zeros and empty strings for the remaining RTC parameters.
     * setScreenSound(false) after start leaves the shared screen unmuted, matching the
     * screenSoundOp branch where only tag 1 yields true.
     */
    public final void startShowScreen(String rtc_appid, String rtc_screen_token, String rtc_video_token, String rtm_video_token, String channel, int sdkType) {
        AppLogger.getInstance().logger()
                .log( sdkType + "" + " = toShowScreen... = " + channel);
        AccountManager2 m = AccountManager2.getInstance();
        Activity activity = m.getTopActivity();
        LessonOnlineManager.getInstance(mContext).initRtcParams(
                rtc_appid,
                rtc_video_token,
                rtm_video_token,
                rtc_screen_token, null, channel, 0, 0, 0, "", "", 0);

        LessonOnlineManager.getInstance(mContext).setSdkType(sdkType);
        LessonOnlineManager.getInstance(mContext).start(activity);
        LessonOnlineManager.getInstance(mContext).setScreenSound(false);
    }

    /**
     * Unlike startShowScreen it passes only one token plus type and uid, leaves the messaging and
     * screen tokens null, and does not reset screen sound.
     */
    public void startCastScreen(String rtc_appId, String rtc_token, String channel, String type, int uid, int sdkType) {
        AppLogger.getInstance().logger()
                .log( sdkType + "" + " = toShowScreen4Cast... = " + channel);
        AccountManager2 m = AccountManager2.getInstance();
        Activity activity = m.getTopActivity();
        LessonOnlineManager.getInstance(mContext).initRtcParams(
                rtc_appId,
                rtc_token,
                null,
                null, null, channel, 0, 0, 0, "", type, uid);

        LessonOnlineManager.getInstance(mContext).setSdkType(sdkType);

        LessonOnlineManager.getInstance(mContext).start(activity);
    }
}
