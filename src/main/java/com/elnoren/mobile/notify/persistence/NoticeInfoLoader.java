/*
 * Loads one notice from the local database on a background thread and delivers it through
 * LiveData, after decoding its stored JSON string fields with this package's Gson type tokens.
 * fetchNotice returns the holder at once, and loadNotice posts to it later. The posted value is
 * the notice, or null when the id is not positive, getNotice returns null or loading throws.
 */
package com.elnoren.mobile.notify.persistence;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.mobile.notify.NoticeInfo;

import com.elnoren.study.account.AccountManager;

import db.NoticeDao;

import json.HttpJsonClient;

public class NoticeInfoLoader {

    /**
     * Volatile so that the double-checked test in getInstance never sees a half-built object.
     */
    public static volatile NoticeInfoLoader instance;

    public static NoticeInfoLoader getInstance() {
        if (instance == null) {
            synchronized (NoticeInfoLoader.class) {
                if (instance == null) {
                    instance = new NoticeInfoLoader();
                }
            }
        }
        return instance;
    }

    public NoticeInfoLoader() {

    }

    public LiveData<NoticeInfo> fetchNotice(int noticeId, int sendTag) {
        MutableLiveData<NoticeInfo> liveData = new MutableLiveData<>();
        // Ids of zero or less post null without starting a thread; every other call starts its own
        // new Thread.
        if (noticeId <= 0) {
            liveData.postValue(null);
            return liveData;
        }
        new Thread(() -> loadNotice(noticeId, sendTag, liveData)).start();
        return liveData;
    }


    private void loadNotice(int noticeId, int sendTag, MutableLiveData<NoticeInfo> liveData) {
        try {
            final String accountUid = AccountManager.getInstance().getAccount().getUid();
            NoticeInfo noticeInfo = NoticeDao.getInstance(accountUid).getNotice(noticeId, sendTag);
            if (noticeInfo != null) {
                // Each *Str column is decoded with its matching token into the typed field before
                // posting, so observers get lists and objects instead of raw text.
                noticeInfo.setImgs(HttpJsonClient.fromJson(noticeInfo.getImgStr(), new ImageListToken().getType()));
                noticeInfo.setReply(HttpJsonClient.fromJson(noticeInfo.getReplyStr(), new NoticeListToken().getType()));
                noticeInfo.setToNames(HttpJsonClient.fromJson(noticeInfo.getToNameStr(), new StringListToken().getType()));
                noticeInfo.setExtendParam(HttpJsonClient.fromJson(noticeInfo.getExtendParamStr(), new ExtendParamToken().getType()));
                noticeInfo.setIssuingArray(HttpJsonClient.fromJson(noticeInfo.getIssuingArrayStr(), new IssuingArrayToken().getType()));
                noticeInfo.setReceiverArray(HttpJsonClient.fromJson(noticeInfo.getReceiverArrayStr(), new ReceiverListToken().getType()));
                noticeInfo.setTocc(HttpJsonClient.fromJson(noticeInfo.getToccStr(), new ToccListToken().getType()));
            }
            liveData.postValue(noticeInfo);
        } catch (Throwable t) {
            // Any Throwable, including a decoding error, ends as a null value, which is the same
            // signal as a missing notice.
            liveData.postValue(null);
            t.printStackTrace();
        }
    }
}
