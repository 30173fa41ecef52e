/*
 * Builds an HTTP list request and runs it through the shared AsyncTaskManager, delivering a
 * TMsgList of the element class to a TaskCallback. The constructor chain stores the settings in
 * public fields that load reads when it runs. A null parameter map means GET; otherwise the
 * request is a POST. The background body catches every exception, so failures reach the callback
 * as a TMsgList with result 0 and an error message instead of as a thrown error.
 */
package net.rallalin;

import android.content.Context;

import util.StringUtils2;
import com.fanzhou.R;
import com.fanzhou.to.TMsgList;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import task.AsyncTaskBase;
import task.AsyncTaskManager;
import task.TaskCallback;
import json.HttpJsonClient;
import util.HttpUtils;
import util.ImageLoader;

public class ListRequest<T> {

    public Context context;
    public Map<String, String> nameValuePairs;
    public String url;
    public Class clazz;
    public boolean paraUnEncodeUTF_8;
    public boolean saveCookies;

    /**
     * Shorter constructors default to no parameters (GET) and set both flags to false.
     */
    public ListRequest(Context context, String url, Class clazz) {
        this(context, url, clazz, null);
    }

    public ListRequest(Context context, String url, Class<T> clazz,
                       TaskListener asyncTaskListener) {
        this(context, url, null, clazz, asyncTaskListener);
    }

    public ListRequest(Context context, String url,
                       Map<String, String> nameValuePairs, Class clazz,
                       TaskListener asyncTaskListener) {
        this(context, url, nameValuePairs, clazz, false, asyncTaskListener);
    }

    public ListRequest(Context context, String url,
                       Map<String, String> nameValuePairs, Class clazz,
                       boolean saveCookies, TaskListener asyncTaskListener) {
        this(context, url, nameValuePairs, clazz, saveCookies, false,
                asyncTaskListener);
    }

    public ListRequest(Context context, String url,
                       Map<String, String> nameValuePairs, Class clazz,
                       boolean saveCookies, boolean paraUnEncodeUTF_8,
                       TaskListener asyncTaskListener) {
        // The application context is kept, and it also supplies the error strings inside load.
        this.context = context.getApplicationContext();
        this.url = url;
        this.nameValuePairs = nameValuePairs;
        this.clazz = clazz;
        this.saveCookies = saveCookies;
        this.paraUnEncodeUTF_8 = paraUnEncodeUTF_8;
    }

    // 生成不同对象时的泛型T
    public static ParameterizedType parameterizedType(final Class raw, final Type... args) {
        return new ParameterizedType() {

            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Each call submits a new background task, so calling load twice issues two requests.
     * subscribe attaches the callback to the task just submitted.
     */
    public void load(TaskCallback callback) {
        AsyncTaskManager.getInstance().submit(new AsyncTaskBase<TMsgList<T>>() {
            @Override
            public TMsgList<T> doInBackground() {
                TMsgList<T> msgList = null;
                try {
                    // An empty URL and an empty response both return early with localized
                    // messages, before any parsing.
                    if (StringUtils2.isEmpty(url)) {
                        return buildErrorResult(context, null, context.getString(R.string.exception_url_is_empty));
                    }

                    String strResult;
                    if (nameValuePairs == null) {
                        strResult = HttpUtils.get(url);
                    } else {
                        strResult = HttpUtils.post(url, nameValuePairs);
                    }
                    if (StringUtils2.isEmpty(strResult)) {
                        return buildErrorResult(context, null, context.getString(R.string.exception_data_is_empty));
                    }
                    ParameterizedType type = parameterizedType(TMsgList.class, clazz);
                    // Parse failures, like network failures, land in the catch block and become
                    // error results.
                    msgList = HttpJsonClient.fromJson(strResult, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    msgList = buildErrorResult(context, e, null);
                }
                return msgList;
            }
        }).subscribe(callback);
    }

    /**
     * Result 0 signals failure. A non-null exception's mapped text is used in preference to
     * message.
     */
    public static <T> TMsgList<T> buildErrorResult(Context context, Exception exception, final String message) {
        TMsgList<T> tDataList = new TMsgList<T>();
        tDataList.setResult(0);
        if (exception != null) {
            tDataList.setErrorMsg(ImageLoader.getErrorMessage(context, exception));
        } else {
            tDataList.setErrorMsg(message);
        }
        return tDataList;
    }

}
