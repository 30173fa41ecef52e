/*
 * Loads pages of a day's not-punched users from AttendanceRepository and republishes each finished
 * reply through one MediatorLiveData. Observers therefore hold a single LiveData while the source
 * behind it changes with every load. loadingState is set to true at the start of every load.
 */
package com.elnoren.mobile.office.attendance.statistics;

import ai.AttendanceRepository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.mobile.office.apiresponse.DailyUnPunchedResponse;
import com.elnoren.mobile.office.bean.ASQueryParams;

import api.ApiResponse;

/**
 * A day's punch lists, one page per load: each load shows the loading state and delivers one
 * result, null on error; a later load drops the reply of an earlier one still pending.
 */
public class DailyStatisticsViewModel extends AndroidViewModel {

    public final AttendanceRepository repository;

    public final MediatorLiveData<DailyUnPunchedResponse> unPunchedResult = new MediatorLiveData<>();

    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    /**
     * Source of the latest load, and the only one still attached to unPunchedResult; it is kept so
     * the next load can detach it.
     */
    private LiveData<ApiResponse<DailyUnPunchedResponse>> unPunchedSource;

    public DailyStatisticsViewModel(@NonNull Application application) {
        super(application);
        repository = AttendanceRepository.getInstance();
    }

    public LiveData<DailyUnPunchedResponse> getUnPunchedResult() {
        return unPunchedResult;
    }

    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public void setLoading(boolean loading) {
        loadingState.setValue(loading);
    }

    public void loadUnPunched(int cPage, int pageSize, ASQueryParams params) {
        setLoading(true);
        // The new source is fetched before the old one is detached, and it becomes the only source
        // feeding the result.
        LiveData<ApiResponse<DailyUnPunchedResponse>> source = repository.getDailyUnPunched(cPage, pageSize, params);
        if (unPunchedSource != null) {
            unPunchedResult.removeSource(unPunchedSource);
        }
        unPunchedSource = source;
        unPunchedResult.addSource(source, response -> {
            // Loading emissions are skipped, so observers see only the finished reply.
            if (response.isLoading()) {
                return;
            }
            // Detaching on the first finished emission means the result is set once per load, and
            // later emissions of the same source are ignored.
            unPunchedResult.removeSource(source);
            unPunchedResult.setValue(response.data);
        });
    }
}
