package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import http.UrlBuilder;
import json.HttpJsonClient;

/**
 * Loads a {"result":..,"data":..} reply from the "url" argument; a failed request gives result 0.
 */
public class DepDataLoader<T> extends AsyncTaskLoader<TData<T>> {

    private final Bundle args;
    private final Class<T> dataClass;

    public DepDataLoader(Context context, Bundle args, Class<T> dataClass) {
        super(context);
        this.args = args;
        this.dataClass = dataClass;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public TData<T> loadInBackground() {
        try {
            TData<T> data = HttpJsonClient.fromJson(UrlBuilder.get(args.getString("url")),
                    TypeToken.getParameterized(TData.class, dataClass).getType());
            return data != null ? data : new TData<>();
        } catch (Exception e) {
            return new TData<>();
        }
    }
}
