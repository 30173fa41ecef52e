/*
 * Receives the meeting-info response subscribed by MeetRtcStuScreenManager.subscribeMeetingInfo,
 * carrying the request's type, lock and bigScreenUid captured at construction. A successful
 * response with result 1 and a non-null bean goes to handleMeetingResult; every other outcome only
 * logs an error, falling back to a fixed message when the server or throwable supplies none.
 */
package com.elnoren.mobile.chat.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.elnoren.android.log.AppLogger;
import com.elnoren.mobile.conferencesw.bean.MeetingBean;
import com.fanzhou.to.TData;

import api.ApiResponse;

import util.ThrowableUtils;

class MeetingInfoObserver implements Observer<ApiResponse<TData<MeetingBean>>> {
    final MeetRtcStuScreenManager manager;
    final String type;
    final String lock;

    final int bigScreenUid;

    MeetingInfoObserver(final MeetRtcStuScreenManager manager, final String type, final String lock, final int bigScreenUid) {
        this.manager = manager;
        this.type = type;
        this.lock = lock;
        this.bigScreenUid = bigScreenUid;
    }

    @Override
    public void onChanged(@Nullable ApiResponse<TData<MeetingBean>> tDataApiResponse) {
        // A response that is neither successful nor an error logs nothing.
        final boolean isSuccessful = tDataApiResponse.isSuccess();

        if (isSuccessful) {
            final TData<MeetingBean> tData = tDataApiResponse.data;
            final int result;
            // Only result 1 counts as success; result is assigned inside the condition and read
            // only there.
            if (tData != null && ((result = tData.getResult()) == 1)) {
                final MeetingBean bean = tData.getData();
                if (bean != null) {
                    manager.handleMeetingResult(bean, type, lock, bigScreenUid);
                } else {
                    AppLogger.getInstance().logger()
                            .e(MeetRtcStuScreenManager.TAG, "获取信息失败，请退出重试");
                }
            } else {
                // Message choice: tData null keeps the fixed text; otherwise the server's errorMsg
                // is used, and an empty errorMsg falls back to the fixed text again.
                String msg = "获取信息失败，请退出重试";
                if (tData != null) {
                    msg = tData.getErrorMsg();
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = "获取信息失败，请退出重试";
                }
                AppLogger.getInstance().logger()
                        .e(MeetRtcStuScreenManager.TAG, msg);
            }
        } else {
            if (tDataApiResponse.isError()) {
                final Throwable e = tDataApiResponse.error;
                String msg = "获取信息失败，请退出重试";
                if (e != null) {
                    // The throwable's message replaces the fixed text, with the same empty-message
                    // fallback below.
                    msg = ThrowableUtils.getMessage(e);
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = "获取信息失败，请退出重试";
                }
                AppLogger.getInstance().logger()
                        .e(MeetRtcStuScreenManager.TAG, msg);
            }
        }
    }
}
