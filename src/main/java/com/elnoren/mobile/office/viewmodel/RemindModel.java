/*
 * Loads the current user's WiFi reminder on demand. The account puid is captured once at
 * construction, and each refreshReminder posts it to reminderTrigger. switchMap then calls
 * loadReminder and routes the repository's LiveData into reminderResult.
 */
package com.elnoren.mobile.office.viewmodel;

import ai.ReminderRepository;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.elnoren.mobile.office.apiresponse.WiFiReminder;
import com.elnoren.study.account.AccountManager;

import annotation.NonNullParam;

import api.ApiResponse;

public class RemindModel extends AndroidViewModel {

    public final ReminderRepository reminderRepository = new ReminderRepository();

    /**
     * 使用一个 MutableLiveData 作为触发器
     * 当需要重新加载时，就向它 postValue 一个新的值（比如调用 refreshReminder 方法时）。
     */
    public final MutableLiveData<String> reminderTrigger = new MutableLiveData<>();

    /**
     * Read from the account only when the model is created, so later refreshes use this value even
     * if the account changes.
     */
    public final String userPuid;

    /**
     * 暴露给 UI 的最终 LiveData 对象
     * UI 会观察这个对象。
     */
    public final LiveData<ApiResponse<WiFiReminder>> reminderResult;

    public RemindModel(@NonNullParam Application app) {
        super(app);
        this.userPuid = AccountManager.getInstance().getAccount().getPuid();
        // 只要 reminderTrigger 上有新值 post 进来，
        // 就自动执行 loadReminder 方法，并将方法的返回结果推送到 reminderResult 中去。
        reminderResult = Transformations.switchMap(reminderTrigger, this::loadReminder);
    }

    /**
     * 提供一个公开方法来触发数据刷新
     */
    public void refreshReminder() {
        // postValue can be called from any thread. Posting the same puid again still starts a new
        // repository request.
        reminderTrigger.postValue(userPuid);
    }

    /**
     * 加载提醒数据，由 switchMap 在触发器有新值时调用
     */
    private LiveData loadReminder(String puid) {
        // Called by switchMap on each trigger value. Only the LiveData returned by the latest call
        // feeds reminderResult.
        return reminderRepository.getWiFiReminder(getApplication(), puid);
    }

    public LiveData<ApiResponse<WiFiReminder>> getReminderResult() {
        return reminderResult;
    }
}
