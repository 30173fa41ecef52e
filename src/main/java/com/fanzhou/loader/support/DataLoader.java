/*
 * Background loader that fetches args "apiUrl" with HttpUtils and returns a Result holding the raw
 * body. onStartLoading always forces a new load. The optional listener runs on the loader's worker
 * thread with the loader id, and only when a body came back, so its parsing finishes before the
 * result is delivered. When the body is null, only the failure message is set.
 */
package com.fanzhou.loader.support;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.fanzhou.R;
import com.fanzhou.loader.Result;

import util.HttpUtils;

/**
 * Loads the body of args "apiUrl" into a Result; the complete listener parses it in the
 * background before the result is delivered. A failed request gives status 0 with a message.
 */
public class DataLoader extends AsyncTaskLoader<Result> {

    private final Bundle args;
    /**
     * Read in loadInBackground, so it has to be set before the loader starts.
     */
    private OnCompleteListener onCompleteListener;

    public DataLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Result loadInBackground() {
        Result result = new Result();
        result.setRawData(HttpUtils.get(args.getString("apiUrl")));
        if (result.getRawData() == null) {
            result.setMessage(getContext().getString(R.string.loader_failed));
        } else if (onCompleteListener != null) {
            onCompleteListener.onCompleteInBackground(getContext(), getId(), result);
        }
        return result;
    }

    public interface OnCompleteListener {
        void onCompleteInBackground(Context context, int id, Result result);
    }
}
