/*
 * Asks the passport service for the user's deleted units and recovers one by its id; both requests
 * are keyed by the signed-in account's puid. Each call gets its own LiveData, filled once when the
 * Retrofit call answers. Success and failure both arrive as a ResponseResult, so observers check
 * result and msg.
 */
package com.elnoren.mobile.login.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elnoren.mobile.login.personalInfo.UnitItem;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.elnoren.study.account.AccountManager;

import java.util.List;

import api.ApiRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The user's organisations: those deleted, and recovering one. A failed request gives a result of
 * 0 with the failure's message.
 */
public class PersonViewModel extends ViewModel {

    public static final String BASE_URL = "https://passport.example/";

    interface UnitApi {

        @GET("api/unit/deleted")
        Call<ResponseResult<List<UnitItem>>> getDeletedUnits(@Query("puid") String puid);

        @GET("api/unit/recover")
        Call<ResponseResult<Object>> recoverUnit(@Query("puid") String puid, @Query("recoverId") String recoverId);
    }

    /**
     * The API is created once per ViewModel, but the puid is read at each call, so a later account
     * change is seen.
     */
    private final UnitApi api = ApiRequest.of(BASE_URL).create(UnitApi.class);

    public LiveData<ResponseResult> loadDeletedUnits(Context context) {
        return post(api.getDeletedUnits(AccountManager.getInstance().getAccount().getPuid()));
    }

    public LiveData<ResponseResult> recoverUnit(Context context, String recoverId) {
        return post(api.recoverUnit(AccountManager.getInstance().getAccount().getPuid(), recoverId));
    }

    /**
     * Retrofit on Android delivers these callbacks on the main thread, which setValue requires.
     */
    private <T> LiveData<ResponseResult> post(Call<ResponseResult<T>> call) {
        MutableLiveData<ResponseResult> data = new MutableLiveData<>();
        call.enqueue(new Callback<ResponseResult<T>>() {
            @Override
            public void onResponse(Call<ResponseResult<T>> call, Response<ResponseResult<T>> response) {
                // A reply without a parsed body, such as an HTTP 404, becomes a failure that
                // carries the status message, for example "Not Found".
                if (response.body() != null) {
                    data.setValue(response.body());
                } else {
                    onFailure(call, new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<T>> call, Throwable t) {
                // A fresh ResponseResult keeps result at 0, which differs from the success value
                // 1; data stays null.
                ResponseResult<T> failed = new ResponseResult<>();
                failed.setMsg(t.getMessage());
                data.setValue(failed);
            }
        });
        return data;
    }
}
