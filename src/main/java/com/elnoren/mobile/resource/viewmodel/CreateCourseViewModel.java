/*
 * Loads the course units with Retrofit's asynchronous enqueue and publishes the response in
 * courseUnits for the screen to observe.
 */
package com.elnoren.mobile.resource.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.resource.bean.CourseUnitDataList;

import api.ApiRequest;
import courseapi.CourseApi;
import hosts.ApiHosts;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The units the course screen offers, as the server lists them.
 */
public class CreateCourseViewModel extends ViewModel {

    public final MutableLiveData<DataModel<CourseUnitDataList>> courseUnits = new MutableLiveData<>();

    public MutableLiveData<DataModel<CourseUnitDataList>> getCourseUnits() {
        return courseUnits;
    }

    public void loadCourseUnits(LifecycleOwner owner) {
        ApiRequest.of(ApiHosts.COURSE).create(CourseApi.class).getCourseUnits().enqueue(new Callback<DataModel<CourseUnitDataList>>() {
            @Override
            public void onResponse(Call<DataModel<CourseUnitDataList>> call, Response<DataModel<CourseUnitDataList>> response) {
                // On Android, Retrofit calls back on the main thread, so setValue is allowed here.
                // For an unsuccessful HTTP status, body is null and observers receive null.
                courseUnits.setValue(response.body());
            }

            @Override
            public void onFailure(Call<DataModel<CourseUnitDataList>> call, Throwable t) {
            }
        });
    }
}
