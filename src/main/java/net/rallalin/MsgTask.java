/*
 * Background HTTP request that returns a single TMsg whose payload type is the class given at
 * construction. onPreExecute and onPostExecute forward to an optional TaskListener around
 * doInBackground. doInBackground chooses GET or POST by whether a parameter map was supplied.
 * Every failure path, including parse errors, yields a TMsg with result 0 and an error message
 * instead of an exception.
 */
package net.rallalin;

import android.content.Context;
import android.os.AsyncTask;

import util.StringUtils2;
import com.fanzhou.R;
import com.fanzhou.to.TMsg;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

import json.HttpJsonClient;
import util.HttpUtils;
import util.ImageLoader;

/**
 * 返回值为String类型或自定义类对象的网络请求
 *
 */
public class MsgTask<T> extends AsyncTask<String, Void, TMsg<T>> {
    private String mUrl;
    private Map<String, String> mNameValuePairs;
    private Context mContext;
    private Class mClazz;
    private TaskListener mListener;
    private boolean mSaveCookies;
    private boolean mParaUnEncodeUTF_8;

    /**
     * Shorter constructors default to no parameter map (GET), false flags and, where absent, no
     * listener.
     */
    public MsgTask(Context context, String url, Class clazz) {
        this(context, url, clazz, null);
    }

    public MsgTask(Context context, String url, Class<T> clazz, TaskListener asyncTaskListener) {
        this(context, url, null, clazz, asyncTaskListener);
    }

    public MsgTask(Context context, String url,
                   Map<String, String> nameValuePairs, Class clazz, TaskListener asyncTaskListener) {
        this(context, url, nameValuePairs, clazz, false, asyncTaskListener);
    }

    public MsgTask(Context context, String url,
                   Map<String, String> nameValuePairs, Class clazz, boolean saveCookies, TaskListener asyncTaskListener) {
        this(context, url, nameValuePairs, clazz, saveCookies, false, asyncTaskListener);
    }

    public MsgTask(Context context, String url,
                   Map<String, String> nameValuePairs, Class clazz, boolean saveCookies, boolean paraUnEncodeUTF_8,
                   TaskListener asyncTaskListener) {
        // The context is stored as passed, not converted to the application context.
        mContext = context;
        mUrl = url;
        mNameValuePairs = nameValuePairs;
        mClazz = clazz;
        mSaveCookies = saveCookies;
        mParaUnEncodeUTF_8 = paraUnEncodeUTF_8;
        mListener = asyncTaskListener;
    }

    // 生成不同对象时的泛型T
    public static ParameterizedType type(final Class raw, final Type... args) {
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

    @Override
    public void onPreExecute() {

        if (mListener != null) {
            mListener.onPreExecute();
        }

    }

    @Override
    public TMsg<T> doInBackground(String... params) {
        TMsg<T> msg = null;

        try {
            if (StringUtils2.isEmpty(mUrl)) {
                return generateErrorResult(mContext, null,
                        mContext.getString(R.string.exception_url_is_empty));
            }
            String strResult;
            if (mNameValuePairs == null) {
                strResult = HttpUtils.get(mUrl);
            } else {
                strResult = HttpUtils.post(mUrl, mNameValuePairs);
            }
            // An empty response is treated as an error with a localized empty-data message instead
            // of being parsed.
            if (StringUtils2.isEmpty(strResult)) {
                return generateErrorResult(mContext, null,
                        mContext.getString(R.string.exception_data_is_empty));
            }
            ParameterizedType type = type(TMsg.class, mClazz);
            msg = HttpJsonClient.fromJson(strResult, type);
            // When the payload type is JSONObject, the msg field is replaced by the "msg" object
            // read directly from the raw response. optJSONObject yields null if that key is
            // missing or is not an object.
            if (mClazz == JSONObject.class)
                msg.setMsg(new JSONObject(strResult).optJSONObject("msg"));
        } catch (Exception e) {
            e.printStackTrace();
            msg = generateErrorResult(mContext, e, null);
        }

        return msg;
    }

    @Override
    public void onPostExecute(TMsg<T> result) {
        // Results are delivered only when both a listener and a context are present.
        if (mListener != null && mContext != null)
            mListener.onPostExecute(result);
    }

    @Override
    public void onProgressUpdate(Void... values) {
        if (mListener != null)
            mListener.onUpdateProgress(values);
    }

    /**
     * Builds the failure TMsg with result 0. It uses the exception's mapped message when an
     * exception is given, otherwise the supplied message.
     */
    private TMsg<T> generateErrorResult(Context context, Exception exception, final String message) {
        TMsg<T> msg = new TMsg<T>();

        msg.setResult(0);
        if (exception != null) {
            msg.setErrorMsg(ImageLoader.getErrorMessage(context, exception));
        } else {
            msg.setErrorMsg(message);
        }

        return msg;
    }
}
