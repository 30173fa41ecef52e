/*
 * Serves as an ApiCallback base that reads the response body into a string once and can pass it to
 * a VerifyDispatcher for verification handling. It then hands the same string to the subclass's
 * parseBody. Every constructor funnels into the five-argument one. Verification handling stays off
 * unless that constructor receives true.
 */
package com.elnoren.mobile.study.course;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import app.AppContextProvider;

import java.io.IOException;

import okhttp3.ResponseBody;

import x9.ApiCallback;

/**
 * 做了验证码的处理，主要用于避免每个接口都重复调用VerifyDispatcher.handleResponse(String),现做下封装
 */
public abstract class BaseVerifyCallback<T> extends ApiCallback<T> {

    public VerifyDispatcher verifyDispatcher;
    /**
     * 是否调用verifyDispatcher.handleResponse(String)
     */
    public boolean verifyEnabled;

    public BaseVerifyCallback(AppCompatActivity activity, VerifyCallback verifyCallback) {
        this(activity, activity, verifyCallback);
    }

    public BaseVerifyCallback(Fragment fragment, VerifyCallback verifyCallback) {
        // If the fragment is not attached, getContext() returns null, and the final constructor
        // then throws on getApplicationContext.
        this(fragment.getContext(), fragment, verifyCallback);
    }

    /**
     * @param lifecycleOwner AppCompatActivity、Fragment
     */
    public BaseVerifyCallback(LifecycleOwner lifecycleOwner, VerifyCallback verifyCallback) {
        // The context comes from AppContextProvider because a bare LifecycleOwner has none.
        this(AppContextProvider.getContext(), lifecycleOwner, verifyCallback);
    }

    public BaseVerifyCallback(Context context, LifecycleOwner lifecycleOwner, VerifyCallback verifyCallback) {
        this(context, lifecycleOwner, verifyCallback, false);
    }

    /**
     * @param verifyEnabled 是否调用verifyDispatcher.handleResponse(String)
     */
    public BaseVerifyCallback(Context context, LifecycleOwner lifecycleOwner, VerifyCallback verifyCallback, boolean verifyEnabled) {
        this.verifyEnabled = verifyEnabled;
        // Creating the dispatcher also registers a non-null verifyCallback with VerificationHelper
        // against lifecycleOwner.
        verifyDispatcher = new VerifyDispatcher(context.getApplicationContext(), lifecycleOwner, verifyCallback);
    }

    @Override
    public T convert(ResponseBody data) throws IOException {
        // An OkHttp body can be consumed only once, so the dispatcher and parseBody share this one
        // string.
        String response = data.string();
        if (verifyEnabled) {
            try {
                //验证码的处理
                verifyDispatcher.handleResponse(response);
            } catch (Exception e) {
                // A failure in verification handling is only logged; parsing still goes ahead.
                e.printStackTrace();
            }
        }
        return parseBody(response);
    }

    /**
     * Receives the already-read body; implementations must not read the ResponseBody again.
     */
    public abstract T parseBody(String response) throws IOException;
}
