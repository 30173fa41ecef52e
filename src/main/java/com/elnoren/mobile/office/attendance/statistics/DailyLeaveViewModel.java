/*
 * Holds two separate request pipelines for the leave statistics, one for the page of leave records
 * and one for the leave types, each exposed through its own MediatorLiveData. Both ignore loading
 * responses and detach their source after the first final one. Only the leave-record pipeline also
 * detaches an earlier source when a new request starts.
 */
package com.elnoren.mobile.office.attendance.statistics;

import ai.AttendanceRepository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.LeaveParams;
import com.elnoren.mobile.office.bean.LeaveTypeParams;

import api.ApiResponse;

/**
 * 请假 ViewModel
 */
public class DailyLeaveViewModel extends AndroidViewModel {

    public final AttendanceRepository repository;

    public final MediatorLiveData<LeaveTypeParams> leaveTypeResult = new MediatorLiveData<>();

    public final MediatorLiveData<LeaveParams> leaveResult = new MediatorLiveData<>();

    /**
     * Only the leave-record source is tracked. Leave-type sources aren't stored, so they stay
     * attached until their own final response.
     */
    private LiveData<ApiResponse<LeaveParams>> leaveSource;

    public DailyLeaveViewModel(@NonNull Application application) {
        super(application);
        repository = AttendanceRepository.getInstance();
    }

    public LiveData<LeaveParams> getLeaveResult() {
        return leaveResult;
    }

    public void loadLeave(int cPage, int pageSize, ASQueryParams params) {
        LiveData<ApiResponse<LeaveParams>> globalSource = repository.getDailyLeave(cPage, pageSize, params);
        if (leaveSource != null) {
            // Detaching the previous request keeps a slower, older page from overwriting the
            // newest one.
            leaveResult.removeSource(leaveSource);
        }
        leaveSource = globalSource;
        leaveResult.addSource(globalSource, response -> onLeaveChanged(globalSource, response));
    }

    public LiveData<LeaveTypeParams> getLeaveTypeResult() {
        return leaveTypeResult;
    }

    public void loadLeaveTypes(ASQueryParams params) {
        LiveData<ApiResponse<LeaveTypeParams>> globalSource = repository.getLeaveTypes(params);
        // No earlier source is detached here, so if calls overlap, each can deliver a value to
        // leaveTypeResult in whatever order they finish.
        leaveTypeResult.addSource(globalSource, response -> onLeaveTypeChanged(globalSource, response));
    }

    private void onLeaveChanged(LiveData<ApiResponse<LeaveParams>> globalSource, ApiResponse<LeaveParams> response) {
        if (response.isLoading()) {
            return;
        }
        leaveResult.removeSource(globalSource);
        // Only isError sets null. A final status that is neither success nor error leaves
        // leaveResult as it was.
        if (response.isSuccess()) {
            leaveResult.setValue(response.data);
        } else if (response.isError()) {
            leaveResult.setValue(null);
        }
    }

    private void onLeaveTypeChanged(LiveData<ApiResponse<LeaveTypeParams>> globalSource, ApiResponse<LeaveTypeParams> response) {
        if (response.isLoading()) {
            return;
        }
        leaveTypeResult.removeSource(globalSource);
        if (response.isSuccess()) {
            leaveTypeResult.setValue(response.data);
        } else {
            leaveTypeResult.setValue(null);
        }
    }
}
