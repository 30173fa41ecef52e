/*
 * Runs a blocking ISBN search over the shared HttpUtils client and parses the reply with Gson. The
 * call is kept so that cancel, from another thread, can abort a search in progress.
 */
package isbnsearch;

import android.content.Context;

import com.elnoren.study.account.AccountManager;
import com.fanzhou.document.SearchResultInfo;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import json.HttpJsonClient;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import util.HttpUtils;

/**
 * Looks a book up by ISBN in the library of the user's unit (fid).
 */
public class BookSearchTask {

    private Call call;

    public BookSearchTask(Context context) {
    }

    /** The books found; the reply is {"list":[...]}. */
    public List<SearchResultInfo> search(String isbn, String keyword) throws IOException {
        // HttpUrl encodes the query values; fid comes from the current account.
        HttpUrl url = HttpUrl.get("https://isbn.example/apis/book/search").newBuilder()
                .addQueryParameter("isbn", isbn).addQueryParameter("kw", keyword)
                .addQueryParameter("fid", AccountManager.getInstance().getAccount().getFid()).build();
        call = HttpUtils.client.newCall(new Request.Builder().url(url).build());
        try (Response response = call.execute()) {
            Reply reply = HttpJsonClient.fromJson(response.body().string(), new TypeToken<Reply>() {
            }.getType());
            // A null reply or a missing list becomes a new empty list.
            return reply == null || reply.list == null ? new ArrayList<>() : reply.list;
        }
    }

    public void cancel() {
        if (call != null) {
            // Cancelling makes a blocked execute throw an IOException.
            call.cancel();
        }
    }

    static class Reply {
        List<SearchResultInfo> list;
    }
}
