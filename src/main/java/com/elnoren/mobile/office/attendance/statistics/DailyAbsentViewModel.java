/*
 * Loads one page of late or absent records from the shared AttendanceRepository and passes only
 * the final outcome to the UI through absentResult. Each loadAbsent call attaches a new repository
 * LiveData as a source and detaches the one before it. onSourceChanged ignores loading updates and
 * turns the first final response into either the data or null.
 */
package com.elnoren.mobile.office.attendance.statistics;

import ai.AttendanceRepository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.AbsentParams;

import api.ApiResponse;

/**
 * 迟到缺勤 ViewModel
 */
public class DailyAbsentViewModel extends AndroidViewModel {

    public final AttendanceRepository repository;

    public final MediatorLiveData<AbsentParams> absentResult = new MediatorLiveData<>();

    /**
     * Holds the most recent repository source so that the next loadAbsent can detach it.
     */
    private LiveData<ApiResponse<AbsentParams>> absentSource;

    public DailyAbsentViewModel(@NonNull Application application) {
        super(application);
        repository = AttendanceRepository.getInstance();
    }

    public LiveData<AbsentParams> getAbsentResult() {
        return absentResult;
    }

    public void loadAbsent(int cPage, int pageSize, ASQueryParams params) {
        LiveData<ApiResponse<AbsentParams>> globalSource = repository.getDailyAbsent(cPage, pageSize, params);
        // Detaching the earlier request means an older request that hasn't finished can no longer
        // overwrite the result of the newest one.
        if (absentSource != null) {
            absentResult.removeSource(absentSource);
        }
        absentSource = globalSource;
        // The lambda captures this exact source, so onSourceChanged removes the source that
        // produced the response even if absentSource has since been replaced.
        absentResult.addSource(globalSource, response -> onSourceChanged(globalSource, response));
    }

    private void onSourceChanged(LiveData<ApiResponse<AbsentParams>> globalSource, ApiResponse<AbsentParams> response) {
        if (response.isLoading()) {
            return;
        }
        // The source is dropped after the first non-loading response, so each loadAbsent call
        // delivers at most one result and repeated calls do not pile up sources.
        absentResult.removeSource(globalSource);
        // Success delivers the data and error delivers null. Any other final status removes the
        // source but leaves absentResult unchanged.
        if (response.isSuccess()) {
            absentResult.setValue(response.data);
        } else if (response.isError()) {
            absentResult.setValue(null);
        }
    }
}
