/*
 * Background HTTP request whose JSON response is parsed into a TDataList of the element class
 * given at construction. The constructor chain defaults to no form parameters, which selects a
 * GET, and a parameter map switches to POST. doInBackground catches every exception: an empty URL,
 * an empty response and any exception all become a TDataList with result 0 and an error message.
 * onPostExecute hands either outcome to the listener.
 */
package net.rallalin;

import android.content.Context;
import android.os.AsyncTask;

import util.StringUtils2;
import com.elnoren.library.network.ApiDataEmptyException;
import com.fanzhou.R;
import com.fanzhou.to.TDataList;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import json.HttpJsonClient;
import util.ImageLoader;
import util.HttpUtils;

/**
 * 返回一个集合的网络连接请求对象
 *
 */
public class DataListTask<T> extends AsyncTask<String, Void, TDataList<T>> {
	private String mUrl;
	private Map<String, String> mNameValuePairs;
	private Context mContext;
	private Class mClazz;
	private TaskListener mListener;
	private boolean mSaveCookies;
	private boolean mParaUnEncodeUTF_8;

	/**
	 * Shorter constructors fill the rest with null parameters, false flags and, where omitted, no
	 * listener.
	 */
	public DataListTask(Context context, String url, Class clazz) {
		this(context, url, clazz, null);
	}
	
	public DataListTask(Context context, String url, Class<T> clazz,
			TaskListener asyncTaskListener) {
		this(context, url, null, clazz, asyncTaskListener);
	}

	public DataListTask(Context context, String url,
			Map<String, String> nameValuePairs, Class clazz,
			TaskListener asyncTaskListener) {
		this(context, url, nameValuePairs, clazz, false, asyncTaskListener);
	}
	
	public DataListTask(Context context, String url,
			Map<String, String> nameValuePairs, Class clazz,
			boolean saveCookies, TaskListener asyncTaskListener) {
		this(context, url, nameValuePairs, clazz, saveCookies, false,
				asyncTaskListener);
	}

	public DataListTask(Context context, String url,
			Map<String, String> nameValuePairs, Class clazz,
			boolean saveCookies, boolean paraUnEncodeUTF_8,
			TaskListener asyncTaskListener) {
		// Only the application context is kept, so the task does not hold an Activity beyond its
		// lifetime.
		mContext = context.getApplicationContext();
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
		if (mListener != null)
			mListener.onPreExecute();
	}

	@Override
	public TDataList<T> doInBackground(String... params) {
		TDataList tDataList = null;
		try {
			if (StringUtils2.isEmpty(mUrl)) {
				return generateErrorResult(mContext,
                        null, mContext.getString(R.string.exception_url_is_empty));
			}

			String strResult;

			if (mNameValuePairs == null) {
				strResult = HttpUtils.get(mUrl);
			} else {
					strResult = HttpUtils.post(mUrl, mNameValuePairs);
			}

			if (StringUtils2.isEmpty(strResult)) {
				// An empty body is reported through an ApiDataEmptyException, so its message comes
				// from the same exception-to-text mapping used for network failures.
				return generateErrorResult(mContext, new ApiDataEmptyException(), null);
			}
			ParameterizedType type = type(TDataList.class, mClazz);
			tDataList = HttpJsonClient.fromJson(strResult, type);
			// The raw response text is kept on the result alongside the parsed fields.
			tDataList.setJsonData(strResult);
		} catch (Exception e) {
			e.printStackTrace();
			tDataList = generateErrorResult(mContext, e, null);
		}
		return tDataList;
	}

	@Override
	public void onPostExecute(TDataList<T> tTDataList) {
		if (mListener != null)
			mListener.onPostExecute(tTDataList);
	}

	@Override
	public void onProgressUpdate(Void... values) {
		if (mListener != null)
			mListener.onUpdateProgress(values);
	}

	/**
	 * Result code 0 marks failure. The exception's mapped message takes priority over the plain
	 * message argument.
	 */
	public static <T> TDataList<T> generateErrorResult(Context context, Exception exception, final String message) {
		TDataList<T> tDataList = new TDataList<T>();

			tDataList.setResult(0);
			if (exception != null) {
				tDataList.setErrorMsg(ImageLoader.getErrorMessage(context, exception));
			} else {
                tDataList.setErrorMsg(message);
            }

		return tDataList;
	}
}
