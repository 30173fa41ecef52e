/*
 * Loads one page of field-work and business-trip records and passes only the final outcome to
 * outResult. loadOut detaches the previous request before it attaches the new one. onOutChanged
 * ignores loading updates, detaches its source on the first final response and publishes the data
 * or null.
 */
package com.elnoren.mobile.office.attendance.statistics;

import ai.AttendanceRepository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.OutParams;

import api.ApiResponse;

/**
 * 外勤出差 ViewModel
 */
public class DailyOutViewModel extends AndroidViewModel {

    public final AttendanceRepository repository;

    public final MediatorLiveData<OutParams> outResult = new MediatorLiveData<>();

    private LiveData<ApiResponse<OutParams>> outSource;

    public DailyOutViewModel(@NonNull Application application) {
        super(application);
        repository = AttendanceRepository.getInstance();
    }

    public void loadOut(int cPage, int pageSize, ASQueryParams params) {
        LiveData<ApiResponse<OutParams>> globalSource = repository.getDailyOut(cPage, pageSize, params);
        if (outSource != null) {
            // Detaching the old source stops a request that was replaced from delivering a result
            // that is out of date.
            outResult.removeSource(outSource);
        }
        outSource = globalSource;
        // The captured globalSource lets the callback detach exactly the source that answered.
        outResult.addSource(globalSource, response -> onOutChanged(globalSource, response));
    }

    public LiveData<OutParams> getOutResult() {
        return outResult;
    }

    private void onOutChanged(LiveData<ApiResponse<OutParams>> globalSource, ApiResponse<OutParams> response) {
        if (response.isLoading()) {
            return;
        }
        outResult.removeSource(globalSource);
        // Success gives the data and error gives null. Any other final status leaves outResult
        // unchanged.
        if (response.isSuccess()) {
            outResult.setValue(response.data);
        } else if (response.isError()) {
            outResult.setValue(null);
        }
    }
}
