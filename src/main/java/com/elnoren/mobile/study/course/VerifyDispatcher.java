/*
 * Checks a JSON API response for a non-empty "error" field and, if found, steers the user to
 * verification. A web page is used when version is 2 or more and verify_path is set. Otherwise
 * VerifyCodeActivity is used when an image URL exists, or else a toast shows the description. When
 * no verification is needed, handleResponse reports a pass for the callback to VerificationHelper.
 * UI work is posted to the main thread, so parsing may run on a network thread.
 */
package com.elnoren.mobile.study.course;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.fanya.aphone.ui.VerifyCodeActivity;
import com.elnoren.mobile.webapp.WebViewerParams;

import org.json.JSONObject;

import util.StringUtils2;

import common.AsyncTask2;
import common.ThreadUtils;

/**
 * 验证码的统一处理
 */
public class VerifyDispatcher {
    /**
     * 用来区分验证码的返回
     */
    public static final int REQUEST_CODE_VERIFY = 0x1111;

    public Context appContext;
    public LifecycleOwner lifecycleOwner;
    public VerifyCallback callback;

    /**
     * Bound to the main looper so activity starts and toasts posted from any thread run on the UI
     * thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public VerifyDispatcher(Context appContext, LifecycleOwner lifecycleOwner, VerifyCallback callback) {
        // Stored as the application context even when an Activity is passed in.
        this.appContext = appContext.getApplicationContext();
        this.lifecycleOwner = lifecycleOwner;
        this.callback = callback;
        //添加观察者
        if (this.callback != null) {
            VerificationHelper.getInstance().addObserver(this.lifecycleOwner, this.callback);
        }
    }

    /**
     * 依据共同父类：Activity与Fragment，都有startActivity
     *
     * @param target Activity、Fragment、Context(Application、Activity)
     */
    public static void openVerifyPage(Object target, String title, String url) {
        //打开网页进行验证
        startVerifyWebPage(target, title, url);
    }

    //当验证网址时，打开一个网页
    public static void startVerifyWebPage(final Object target, final String title, final String url) {
        ThreadUtils.runOnUiThread(new AsyncTask2() {
            @Override
            public void run() throws Throwable {
                Context context = null;
                Activity activity = null;
                Fragment fragment = null;
                androidx.fragment.app.Fragment supportFragment = null;
                // Activity is tested before Context because an Activity is also a Context; a
                // target matching no branch leaves context null and nothing opens.
                if (target instanceof Activity) {
                    activity = (Activity) target;
                    context = (Activity) target;
                } else if (target instanceof androidx.fragment.app.Fragment) {
                    supportFragment = (androidx.fragment.app.Fragment) target;
                    context = ((androidx.fragment.app.Fragment) target).getContext();
                } else if (target instanceof Fragment) {
                    fragment = (Fragment) target;
                    context = ((Fragment) target).getActivity();
                } else if (target instanceof Context) {
                    context = (Context) target;
                }
                if (context != null) {
                    Intent intent = new Intent(context, VerifyWebActivity.class);
                    WebViewerParams params = new WebViewerParams();
                    // Fixed viewer settings, passed with the URL and title under the
                    // "webViewerParams" extra.
                    params.setUseClientTool(1);
                    params.setToolbarType(2);
                    params.setTitle(title);
                    params.setUrl(url);
                    intent.putExtra("webViewerParams", params);
                    //依据父类启动，使用父类中的启动页面API
                    if (activity != null) {
                        activity.startActivity(intent);
                    } else if (supportFragment != null) {
                        supportFragment.startActivity(intent);
                    } else if (fragment != null) {
                        fragment.startActivity(intent);
                    } else {
                        // A plain Context, such as the application, needs NEW_TASK to start an
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Returns true when verification is required. A body that is not valid JSON, or has no error,
     * returns false and reports a pass.
     */
    public boolean handleResponse(String response) {
        if (!parseVerifyResponse(response)) {
            //无需验证时通知回调
            if (callback != null) {
                VerificationHelper.getInstance().onVerifyPassed(callback);
            }
            return false;
        }
        return true;
    }

    public final boolean parseVerifyResponse(String response) {
        boolean verifyRequired = false;
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            // Any non-empty error counts as requiring verification, even when the outcome is only
            // a toast.
            if (!StringUtils2.isEmpty(obj.optString("error"))) {
                verifyRequired = true;
                String description = obj.optString("error_description");
                String statePath = obj.optString("unlock_form_path");
                String stateCode = obj.optString("unlock_form_ucodename");
                String imgUrl = obj.optString("verify_png_path");
                // A missing version reads as 0. Versions below 2, or version 2 with an empty
                // verify_path, both use the native code screen.
                int version = obj.optInt("version", 0);
                //为2及以上时跳转到验证网页
                if (version >= 2) {
                    String verifyPath = obj.optString("verify_path");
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
        // The intent is built on the calling thread and started later on the main thread.
        final Intent intent = new Intent(appContext, VerifyCodeActivity.class);
        intent.putExtra("description", description);
        intent.putExtra("path", path);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("name", name);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils2.isEmpty(imgUrl)) {
                    // An Activity context starts the screen for a result tagged
                    // REQUEST_CODE_VERIFY; any other context starts it in a new task.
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
                //避免重复打开验证页面
                if (VerificationHelper.getInstance().isVerifying()) {
                    return;
                } else {
                    VerificationHelper.getInstance().setVerifying(true);
                }
                VerifyDispatcher.openVerifyPage(appContext, "", verifyUrl);
            }
        });
    }

}
