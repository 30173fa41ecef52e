/*
 * Keeps the dialog's Params and the last loaded QrcodeInfo, so both survive view recreation.
 * loadQrcode builds a new InviteApi request on every call, keyed by the profile's puid, and wraps
 * it as LiveData of ApiResponse. Nothing is cached here: the fragment stores the result through
 * setQrcodeInfo.
 */
package com.elnoren.study.mine;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import service.InviteApi;

import com.elnoren.library.data.DataModel;

import api.ApiRequest;
import api.ApiResponse;

public class QrcodeViewModel extends AndroidViewModel {

    public QrcodeDialogFragment.Params params;
    public QrcodeInfo qrcodeInfo;

    public QrcodeViewModel(@NonNull Application application, @NonNull QrcodeDialogFragment.Params params) {
        super(application);
        this.params = params;
    }

    public LiveData<ApiResponse<DataModel<QrcodeInfo>>> loadQrcode() {
        return ApiResponse.of(ApiRequest.of("https://user-api.example/")
                .create(InviteApi.class)
                .getInviteQrcode(params.personalInfo.getPuid()));
    }

    public QrcodeDialogFragment.Params getParams() {
        return params;
    }

    public void setQrcodeInfo(QrcodeInfo qrcodeInfo) {
        this.qrcodeInfo = qrcodeInfo;
    }

    public QrcodeInfo getQrcodeInfo() {
        return qrcodeInfo;
    }
}
