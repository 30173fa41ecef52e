/*
 * Installs a VerifyResponseHandler for the given activity, fragment or context, so responses go
 * through verification handling. The last constructor takes any ResponseHandler instead.
 */
package com.elnoren.mobile.study.course;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import w9.ApiRequestHandler;
import w9.ResponseHandler;

/**
 * 做了验证码的处理
 */
public class VerifyRequestCallback extends ApiRequestHandler {

    public VerifyRequestCallback(AppCompatActivity activity, VerifyCallback verifyCallback) {
        this(activity, activity, verifyCallback);
    }

    public VerifyRequestCallback(Fragment fragment, VerifyCallback verifyCallback) {
        this(fragment.getContext(), fragment, verifyCallback);
    }

    public VerifyRequestCallback(Context context, LifecycleOwner lifecycleOwner, VerifyCallback verifyCallback) {
        // The handler gets the application context, and its constructor registers verifyCallback
        // with VerificationHelper.
        setResponseHandler(new VerifyResponseHandler(context.getApplicationContext(), lifecycleOwner, verifyCallback));
    }

    public VerifyRequestCallback(ResponseHandler responseHandler) {
        super(responseHandler);
    }
}
