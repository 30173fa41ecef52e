/*
 * An AsyncTaskLoader that fetches one address in the background and parses the reply into TData of
 * an element type given at run time. The address is read from the argument bundle at construction,
 * so args must not be null and the address stays the same for the loader's whole life.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import androidx.loader.content.AsyncTaskLoader;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;
import http.UrlBuilder;
import json.HttpJsonClient;
import util.HttpUtils;
import util.StringUtils2;

/**
 * Loads the reply of the "url" argument as TData of the given type; a failed request or an
 * unreadable reply gives an empty TData (result 0).
 */
public class DepDataLoader<T> extends AsyncTaskLoader<TData<T>> {
    private final String url;

    private final Class<T> type;

    public DepDataLoader(Context context, Bundle args, Class<T> type) {
        super(context);
        this.url = args.getString("url");
        this.type = type;
    }

    @Override
    protected void onStartLoading() {
        // Every start forces a new load; no earlier result is kept or delivered first.
        forceLoad();
    }

    @Override
    public TData<T> loadInBackground() {
        String json = HttpUtils.get(url);
        TData<T> data = null;
        // Text that StringUtils2.isJson rejects is not parsed at all.
        if (StringUtils2.isJson(json)) {
            try {
                // getParameterized builds the full TData<T> type from the Class object, so the
                // element type is still known even though generics are erased at run time.
                data = HttpJsonClient.fromJson(json, TypeToken.getParameterized(TData.class, type).getType());
            } catch (RuntimeException e) {
                data = null;
            }
        }
        return data != null ? data : new TData<>();
    }
}
