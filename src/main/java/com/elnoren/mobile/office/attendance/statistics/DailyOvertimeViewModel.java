/*
 * Loads one page of overtime records from the shared repository and passes only the final result
 * to overtimeResult. Each loadOvertime call replaces the source attached before it.
 * onOvertimeChanged skips loading updates and publishes the data on success or null on error.
 */
package com.elnoren.mobile.office.attendance.statistics;

import ai.AttendanceRepository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.OvertimeParams;

import api.ApiResponse;

/**
 * 加班 ViewModel
 */
public class DailyOvertimeViewModel extends AndroidViewModel {

    public final AttendanceRepository repository;

    public final MediatorLiveData<OvertimeParams> overtimeResult = new MediatorLiveData<>();

    /**
     * The last source attached, kept so the next loadOvertime can detach it.
     */
    private LiveData<ApiResponse<OvertimeParams>> overtimeSource;

    public DailyOvertimeViewModel(@NonNull Application application) {
        super(application);
        repository = AttendanceRepository.getInstance();
    }

    public void loadOvertime(int cPage, int pageSize, ASQueryParams params) {
        LiveData<ApiResponse<OvertimeParams>> globalSource = repository.getDailyOvertime(cPage, pageSize, params);
        if (overtimeSource != null) {
            // Removing the earlier source means only the newest request can set overtimeResult.
            overtimeResult.removeSource(overtimeSource);
        }
        overtimeSource = globalSource;
        // The lambda passes its own source to the handler, so the handler removes the source that
        // answered and not whatever overtimeSource holds by then.
        overtimeResult.addSource(globalSource, response -> onOvertimeChanged(globalSource, response));
    }

    public LiveData<OvertimeParams> getOvertimeResult() {
        return overtimeResult;
    }

    private void onOvertimeChanged(LiveData<ApiResponse<OvertimeParams>> globalSource, ApiResponse<OvertimeParams> response) {
        if (response.isLoading()) {
            return;
        }
        // Dropping the source after the first non-loading response keeps each loadOvertime call to
        // at most one delivered value.
        overtimeResult.removeSource(globalSource);
        // A final status that is neither success nor error sets no value, so observers keep the
        // previous one.
        if (response.isSuccess()) {
            overtimeResult.setValue(response.data);
        } else if (response.isError()) {
            overtimeResult.setValue(null);
        }
    }
}
