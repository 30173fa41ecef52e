/*
 * Applies the same JSON rules as VerifyDispatcher, but as an ApiResponseHandler. onResult reads
 * the body itself, and the constructor registers the callback with VerificationHelper even when it
 * is null. Unlike VerifyDispatcher, the web-page path here neither checks nor sets the verifying
 * flag. UI work is posted to the main thread through mainHandler.
 */
package com.elnoren.mobile.study.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.fanya.aphone.ui.VerifyCodeActivity;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

import util.StringUtils2;

import w9.ApiResponseHandler;

/**
 * 验证码的统一处理
 */
public class VerifyResponseHandler extends ApiResponseHandler {
    /**
     * 用来区分验证码的返回
     */
    public static final int REQUEST_CODE_VERIFY = 0x1111;

    public Context appContext;
    public LifecycleOwner lifecycleOwner;
    public VerifyCallback callback;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public VerifyResponseHandler(Context operationContext, LifecycleOwner lifecycleOwner, VerifyCallback callback) {
        this.appContext = operationContext.getApplicationContext();
        this.lifecycleOwner = lifecycleOwner;
        this.callback = callback;
        //添加观察者
        VerificationHelper.getInstance().addObserver(this.lifecycleOwner, this.callback);
    }

    @Override
    public void onResult(Response response) throws IOException {
        // isSuccess is true when verification is required, so the pass is reported only when it is
        // false, including when the body is not valid JSON.
        boolean isSuccess = parseVerifyResponse(response.body().string());
        if (!isSuccess) {
            //无需验证时通知回调
            VerificationHelper.getInstance().onVerifyPassed(callback);
        }
    }

    public final boolean parseVerifyResponse(String response) {
        boolean verifyRequired = false;
        JSONObject obj = null;
        try {
            obj = new JSONObject(response);
            if (!StringUtils2.isEmpty(obj.optString("error"))) {
                verifyRequired = true;
                String description = obj.optString("error_description");
                String statePath = obj.optString("unlock_form_path");
                String stateCode = obj.optString("unlock_form_ucodename");
                String imgUrl = obj.optString("verify_png_path");
                // A missing version reads as 0. Version 3 with a non-empty verify_path opens the
                // web page; version 1 always uses the native screen.
                int version = obj.optInt("version", 0);
                //为2及以上时跳转到验证网页
                if (version >= 2) {
                    final String verifyPath = obj.optString("verify_path");
                    if (!StringUtils2.isEmpty(verifyPath)) {
                        loadVerifyWebPage(verifyPath);
                    } else {
                        showVerifyCodeActivity(description, statePath, stateCode, imgUrl);
                    }
                } else {
                    showVerifyCodeActivity(description, statePath, stateCode, imgUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verifyRequired;
    }

    public final void showVerifyCodeActivity(final String description, String path, String name, final String imgUrl) {
        final Intent intent = new Intent(appContext, VerifyCodeActivity.class);
        intent.putExtra("description", description);
        intent.putExtra("path", path);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("name", name);
        // Posted so the activity start or toast runs on the main thread even when onResult runs on
        // a network thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils2.isEmpty(imgUrl)) {
                    if (appContext instanceof Activity) {
                        ((Activity) appContext).startActivityForResult(intent, REQUEST_CODE_VERIFY);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    }
                } else {//无验证码图片时提示描述
                    ToastUtils.make(appContext, description).show();
                }
            }
        });
    }

    public final void loadVerifyWebPage(final String verifyUrl) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // No duplicate-page guard here; each call posts another open of the verify page.
                VerifyDispatcher.openVerifyPage(appContext, "", verifyUrl);
            }
        });
    }
}
