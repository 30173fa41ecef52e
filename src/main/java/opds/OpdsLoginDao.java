/*
 * Reads saved OPDS accounts from one JSON string in the opds_login preferences and parses it into
 * a list.
 */
package opds;

import android.content.Context;

import com.fanzhou.bookstore.document.OpdsLoginInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import json.HttpJsonClient;
import prefs.SharedPrefs;

/**
 * The OPDS server accounts the user saved on the device (a JSON list).
 */
public class OpdsLoginDao {

    public static final String PREFS_NAME = "opds_login";

    private final Context context;

    public OpdsLoginDao(Context context) {
        this.context = context;
    }

    public List<OpdsLoginInfo> getAll() {
        String json = SharedPrefs.getPreferences(context, PREFS_NAME).getString("accounts", null);
        // The anonymous TypeToken subclass keeps the generic element type, which a plain class
        // literal would lose.
        List<OpdsLoginInfo> list = json == null ? null : HttpJsonClient.fromJson(json, new TypeToken<List<OpdsLoginInfo>>() {
        }.getType());
        // Never returns null: a missing key or a null parse result gives a new empty list, and
        // each call returns a fresh list, so editing it saves nothing.
        return list == null ? new ArrayList<>() : list;
    }

    public void close() {
    }
}
