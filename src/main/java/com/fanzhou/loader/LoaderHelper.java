/*
 * Fetches a URL on the calling thread through HttpUtils and wraps the reply in a Result. Both
 * overloads take the same path, and failures are handed to DataParser rather than thrown.
 */
package com.fanzhou.loader;

import android.content.Context;

import okhttp3.RequestBody;
import util.HttpUtils;

/**
 * Runs a request on the calling thread and returns its body as a Result (status 0 and a message
 * on failure).
 */
public class LoaderHelper {

    public Result load(Context context, String url) {
        return load(context, url, null);
    }

    /**
     * A GET, or a POST of the body when there is one.
     */
    public Result load(Context context, String url, RequestBody body) {
        Result result = new Result();
        try {
            String data = body == null ? HttpUtils.get(url) : HttpUtils.post(url, body);
            result.setRawData(data);
            // A null body with no exception still counts as a failure: rawData stays null and
            // DataParser gets the generic data-error text.
            if (data == null) {
                DataParser.processError(context, result, null, context.getString(com.fanzhou.R.string.exception_data_get_error));
            }
        } catch (Exception e) {
            DataParser.processError(context, result, e, null);
        }
        return result;
    }
}
