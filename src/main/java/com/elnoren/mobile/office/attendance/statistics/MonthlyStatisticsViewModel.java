/*
 * Turns one-shot repository requests into long-lived LiveData that the fragment observes. Each
 * load method asks AttendanceRepository for a LiveData of ApiResponse and attaches it as a source
 * of the matching MediatorLiveData. The source's observer ignores loading emissions, detaches the
 * source on the first non-loading one and publishes that response's data. The observed
 * MediatorLiveData objects stay the same across requests, so observers registered once receive
 * every result; the department and structure loads follow the same pattern.
 */
package com.elnoren.mobile.office.attendance.statistics;

import ai.AttendanceRepository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elnoren.mobile.office.apiresponse.AttendanceGroupResponse;
import com.elnoren.mobile.office.apiresponse.DepartmentResponse;
import com.elnoren.mobile.office.apiresponse.DeptStructureResponse;
import com.elnoren.mobile.office.apiresponse.MonthlyCountResponse;
import com.elnoren.mobile.office.bean.ASQueryParams;

import api.ApiResponse;

public class MonthlyStatisticsViewModel extends AndroidViewModel {

    public final MediatorLiveData<Boolean> loadingVisible;
    public final MediatorLiveData<MonthlyCountResponse> monthlyCountData;
    public final MediatorLiveData<DepartmentResponse> departmentData;
    public final MediatorLiveData<DeptStructureResponse> deptStructureData;
    public final MediatorLiveData<AttendanceGroupResponse> attendanceGroupData;
    /**
     * Taken from the repository's getInstance, so any other caller of getInstance gets the same
     * object.
     */
    public final AttendanceRepository repository;

    public MonthlyStatisticsViewModel(@NonNull Application application) {
        super(application);
        loadingVisible = new MediatorLiveData<>();
        monthlyCountData = new MediatorLiveData<>();
        departmentData = new MediatorLiveData<>();
        deptStructureData = new MediatorLiveData<>();
        attendanceGroupData = new MediatorLiveData<>();
        repository = AttendanceRepository.getInstance();
    }

    /**
     * Each call attaches a new source. If two loads overlap, both stay attached until each sees
     * its first non-loading value, and whichever finishes last sets the final value.
     */
    public void loadMonthlyCount(ASQueryParams queryParams) {
        LiveData<ApiResponse<MonthlyCountResponse>> countLiveData = repository.getMonthlyCount(queryParams);
        Observer<ApiResponse<MonthlyCountResponse>> countObserver = new Observer<ApiResponse<MonthlyCountResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<MonthlyCountResponse> monthlyCountResponseApiResponse) {
                // Loading emissions are skipped, so the source stays attached until a final result
                // arrives.
                if (monthlyCountResponseApiResponse.isLoading()) {
                    return;
                }
                // Detaching first stops later emissions from this request's LiveData from reaching
                // monthlyCountData. The published data may be null, which the fragment treats as a
                // failure.
                monthlyCountData.removeSource(countLiveData);
                monthlyCountData.setValue(monthlyCountResponseApiResponse.data);
            }
        };
        monthlyCountData.addSource(countLiveData, countObserver);
    }



    public MediatorLiveData<MonthlyCountResponse> getMonthlyCountLiveData() {
        return monthlyCountData;
    }

    public MediatorLiveData<Boolean> getLoadingVisible() {
        return loadingVisible;
    }

    /**
     * setValue must be called on the main thread, as LiveData requires.
     */
    public void setLoadingVisible(boolean visible) {
        loadingVisible.setValue(visible);
    }

    /**
     * Same pattern as loadMonthlyCount, with the handling in onAttendanceGroupResult; the lambda
     * captures apiResponse so the handler removes exactly this source.
     */
    public void loadAttendanceGroups(ASQueryParams queryParams) {
        LiveData<ApiResponse<AttendanceGroupResponse>> apiResponse = repository.getAttendanceGroups(queryParams);
        Observer<ApiResponse<AttendanceGroupResponse>> observer = apiAttendanceGroupResponseApiResponse -> onAttendanceGroupResult(apiResponse, apiAttendanceGroupResponseApiResponse);
        attendanceGroupData.addSource(apiResponse, observer);
    }

    public MediatorLiveData<AttendanceGroupResponse> getAttendanceGroupData() {
        return attendanceGroupData;
    }

    public void loadDepartments(ASQueryParams params) {
        LiveData<ApiResponse<DepartmentResponse>> apiResponse = repository.getDepartments(params);
        Observer<ApiResponse<DepartmentResponse>> observer = apiDepartmentResponseApiResponse -> onDepartmentResult(apiResponse, apiDepartmentResponseApiResponse);
        departmentData.addSource(apiResponse, observer);
    }

    public void loadDeptStructure(ASQueryParams params) {
        LiveData<ApiResponse<DeptStructureResponse>> apiResponse = repository.getDeptStructure(params);
        Observer<ApiResponse<DeptStructureResponse>> observer = deptStructureResponseApiResponse -> onDeptStructureResult(apiResponse, deptStructureResponseApiResponse);
        deptStructureData.addSource(apiResponse, observer);
    }

    public MediatorLiveData<DepartmentResponse> getDepartmentData() {
        return departmentData;
    }

    public MediatorLiveData<DeptStructureResponse> getDeptStructureData() {
        return deptStructureData;
    }

    /**
     * Shared shape of the three result handlers: skip loading emissions, detach this request's
     * source, then publish its data, which may be null.
     */
    private void onAttendanceGroupResult(LiveData<ApiResponse<AttendanceGroupResponse>> liveData, ApiResponse<AttendanceGroupResponse> realAPIResponse) {
        if (realAPIResponse.isLoading()) {
            return;
        }
        attendanceGroupData.removeSource(liveData);
        attendanceGroupData.setValue(realAPIResponse.data);
    }

    private void onDepartmentResult(LiveData<ApiResponse<DepartmentResponse>> liveData, ApiResponse<DepartmentResponse> realAPIResponse) {
        if (realAPIResponse.isLoading()) {
            return;
        }
        departmentData.removeSource(liveData);
        departmentData.setValue(realAPIResponse.data);
    }

    private void onDeptStructureResult(LiveData<ApiResponse<DeptStructureResponse>> liveData, ApiResponse<DeptStructureResponse> realAPIResponse) {
        if (realAPIResponse.isLoading()) {
            return;
        }
        deptStructureData.removeSource(liveData);
        deptStructureData.setValue(realAPIResponse.data);
    }

}
