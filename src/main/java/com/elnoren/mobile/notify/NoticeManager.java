/*
 * Handles the user's notice drafts. It checks and clears them on the inbox server, deletes one
 * from the device, and sync copies every server draft into local storage and then announces the
 * result on EventBus. Server calls name the account by puid; local storage is reached by context
 * or by uid.
 */
package com.elnoren.mobile.notify;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import api.ApiRequest;
import api.ApiResponse;
import db.NoticeDao;
import draft.ScheduleLabelDao;
import noticeevent.NoticeSyncEvent;

/**
 * The user's notice drafts on the inbox server and on the device.
 */
public class NoticeManager {

    private final Context context;

    private NoticeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NoticeManager getInstance(Context context) {
        // Each call builds a new manager; it keeps only the application context, so no activity is
        // held.
        return new NoticeManager(context);
    }

    private static NoticeService service() {
        // A new service is created for every request, against the inbox base URL.
        return ApiRequest.client("https://inbox.example/", true).create(NoticeService.class);
    }

    private static String puid() {
        return AccountManager.getInstance().getAccount().getPuid();
    }

    /**
     * Whether a draft still exists on the server: result 1 if it does, 0 if it is gone.
     */
    public LiveData<ApiResponse<TData<String>>> checkNoticeStatus(String uuid) {
        return service().requestDraftStatus(puid(), uuid);
    }

    /**
     * Deletes on the server the drafts of the given source types (and course or group).
     */
    public void clearNotices(Context context, String sourceType, String courseId, Observer<ApiResponse<TData<String>>> observer) {
        // The context must be a LifecycleOwner, such as an activity, or the cast throws; this
        // parameter shadows the field. The observer stops with that owner's lifecycle.
        service().requestClearDrafts(puid(), sourceType, courseId).observe((LifecycleOwner) context, observer);
    }

    public void removeLocal(String uuid) {
        // Local rows are looked up by uid, while server calls use puid.
        NoticeDao.getInstance(AccountManager.getInstance().getAccount().getUid()).deleteNotice(uuid);
    }

    /**
     * Stores the server's drafts on the device, then posts a NoticeSyncEvent.
     */
    public void sync() {
        LiveData<ApiResponse<TData<List<NoticeInfo>>>> drafts = service().requestDrafts(puid());
        // observeForever is used because no lifecycle owner is at hand. The observer removes
        // itself on the first reply that is not loading, so it runs once.
        drafts.observeForever(new Observer<ApiResponse<TData<List<NoticeInfo>>>>() {
            @Override
            public void onChanged(ApiResponse<TData<List<NoticeInfo>>> response) {
                if (response.isLoading()) {
                    return;
                }
                drafts.removeObserver(this);
                TData<List<NoticeInfo>> data = response.data;
                // A reply counts as success only when the call worked, data is present and result
                // is 1; drafts are saved only then. The event is posted either way, carrying false
                // on any failure or an empty reply.
                boolean success = response.isSuccess() && data != null && data.getResult() == 1;
                if (success && data.getData() != null) {
                    for (NoticeInfo draft : data.getData()) {
                        ScheduleLabelDao.getInstance(context).save(draft);
                    }
                }
                EventBus.getDefault().post(new NoticeSyncEvent(success));
            }
        });
    }
}
