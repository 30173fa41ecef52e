/*
 * Fetches one JSON reply from the address a subclass builds, turns each element of its "list"
 * array into an item of the subclass's class, and publishes the items one at a time. The listener
 * hears onPreExecute before the request, onUpdateProgress once per item on the main thread, then
 * onPostExecute, which also sets finished. pageSize, pageIndex and shouldRefresh are only stored
 * here; nothing in this class reads them.
 */
package common;

import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import json.HttpJsonClient;
import util.HttpUtils;

/**
 * Loads a shelf's items from the server in the background; each item reaches the listener on the
 * main thread as it is read.
 */
public abstract class ResourceLoadTask<T> extends AsyncTask<Integer, T, Void> {

    private Listener listener;
    /**
     * Set only in onPostExecute, so it stays false for a cancelled task, since AsyncTask calls
     * onCancelled instead of onPostExecute then.
     */
    private boolean finished;
    public int pageSize = 20;
    public int pageIndex = 1;
    public boolean shouldRefresh;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    public boolean isFinished() {
        return finished;
    }

    /** The address of the list; params are those execute was given. */
    protected abstract String getUrl(Integer... params);

    protected abstract Class<T> getItemClass();

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    /** The reply is {"result":1,"list":[...]}. */
    @Override
    protected Void doInBackground(Integer... params) {
        String reply = HttpUtils.get(getUrl(params));
        // On a null reply nothing is published, but onPostExecute still runs, so the listener sees
        // a load with no items.
        if (reply == null) {
            return null;
        }
        JsonObject json = HttpJsonClient.GSON.fromJson(reply, JsonObject.class);
        // A reply with no "list" member, or one that parses to null, becomes an empty array, so no
        // item is published.
        JsonArray list = json == null || !json.has("list") ? new JsonArray() : json.getAsJsonArray("list");
        for (JsonElement item : list) {
            // Checked before each item, so a cancel stops publishing partway; items already sent
            // stay with the listener.
            if (isCancelled()) {
                break;
            }
            // Each call publishes exactly one item, which is why onProgressUpdate reads only
            // values[0].
            publishProgress(HttpJsonClient.GSON.fromJson(item, getItemClass()));
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(T[] values) {
        if (listener != null) {
            listener.onUpdateProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        finished = true;
        if (listener != null) {
            listener.onPostExecute();
        }
    }

    public interface Listener {
        void onPreExecute();

        void onUpdateProgress(Object item);

        void onPostExecute();
    }
}
