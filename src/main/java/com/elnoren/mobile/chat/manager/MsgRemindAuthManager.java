/*
 * Fetches the current user's permission for @-mention reminders from the server and publishes it
 * through a LiveData held by the single instance. fetchMsgRemindAuth runs the HTTP request on a
 * shared executor, returns the same LiveData at once, and posts the parsed data only when the
 * response result is 1. Failed requests and other results leave the last posted value unchanged.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.android.log.AppLogger;
import com.elnoren.mobile.notify.bean.NoticeSendAuthInfo;
import com.fanzhou.to.TData;

import api.ApiUrls;

import task.AsyncTaskBase;
import task.AsyncTaskManager;
import task.TaskCallback;

import base.BaseManager;

import common.ExecutorFactory;

import json.HttpJsonClient;

import com.google.gson.reflect.TypeToken;

import url.UrlBuilder;

import java.util.concurrent.Executor;

//@聊天消息提醒Manager
public class MsgRemindAuthManager extends BaseManager {
    public static MsgRemindAuthManager instance;
    public static final String TAG = "MsgRemindAuthManager";
    /**
     * One static executor is shared by every request this class submits.
     */
    public static Executor executor = ExecutorFactory.getExecutor();
    // 当前用户@消息提醒权限
    public MutableLiveData<NoticeSendAuthInfo> authLiveData;
    /**
     * Holds the latest successful result for direct reads without observing the LiveData.
     */
    public NoticeSendAuthInfo authInfo;

    public MsgRemindAuthManager(Context context) {
        super(context);
        authLiveData = new MutableLiveData<>();
    }

    public static MsgRemindAuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new MsgRemindAuthManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each call starts a new request, and every call returns the same LiveData object.
     */
    public LiveData<NoticeSendAuthInfo> fetchMsgRemindAuth() {
        AppLogger.getInstance().logger().i(TAG, "getMsgRemidAuthBean");
        final String url = ApiUrls.getMsgRemindAuthUrl(mContext, 1);
        AsyncTaskManager.getInstance().submit(new AsyncTaskBase<TData<NoticeSendAuthInfo>>() {
            @Override
            public TData<NoticeSendAuthInfo> doInBackground() {
                try {
                    return HttpJsonClient.getJson(UrlBuilder.build(url), new TypeToken<TData<NoticeSendAuthInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    // An exception becomes a null result, which onComplete ignores.
                    e.printStackTrace();
                    return null;
                }
            }
        }, executor).subscribe(new TaskCallback<TData<NoticeSendAuthInfo>>() {
            @Override
            public void onComplete(TData<NoticeSendAuthInfo> tData) {
                if (tData != null && tData.getResult() == 1) {
                    authInfo = tData.getData();
                    // postValue hands the value to the main thread, so observers get it there
                    // whichever thread runs this callback.
                    authLiveData.postValue(authInfo);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        return authLiveData;
    }
}
