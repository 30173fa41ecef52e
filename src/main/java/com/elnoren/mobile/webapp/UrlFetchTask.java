/*
 * Fetches a URL on a background thread and hands the response text to a TaskListener. The
 * arguments are the URL and an optional body; fetch picks GET or POST, and onPostExecute delivers
 * the result and then drops the listener, so each listener gets one result.
 */
package com.elnoren.mobile.webapp;

import android.text.TextUtils;

import com.fanzhou.task.MyAsyncTask;

import java.util.Map;

import query.QueryParser;
import net.rallalin.TaskListener;
import util.HttpUtils;

public class UrlFetchTask extends MyAsyncTask<String, Void, String> {
    public TaskListener listener;
    public Map<String, String> headers;

    @Override
    public TaskListener getAsyncTaskListener() {
        return this.listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    public void setAsyncTaskListener(TaskListener asyncTaskListener) {
        this.listener = asyncTaskListener;
    }

    @Override
    public String doInBackground(String... strings) {
        String url = strings[0];
        String body = null;
        if (strings.length > 1) {
            body = strings[1];
        }
        if (url == null) {
            return null;
        }
        return fetch(url, body);
    }

    @Override
    public void onPostExecute(String s) {
        if (listener != null) {
            listener.onPostExecute(s);
        }
        listener = null;
    }

    public void setHeaders(Map<String, String> paramList) {
        this.headers = paramList;
    }

    /**
     * GET is used only when the body is empty and no headers are set. A non-empty body is parsed
     * by QueryParser after a fixed URL prefix and replaces headers, and POST sends whatever
     * headers holds.
     */
    public final String fetch(String url, String body) {
        if (TextUtils.isEmpty(body)) {
            if (headers == null) {
                return HttpUtils.get(url);
            }
        } else {
            headers = QueryParser.parse("https://app.example/" + body);
        }
        return HttpUtils.post(url, headers);

    }
}
