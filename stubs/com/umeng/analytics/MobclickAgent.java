package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK (its classes don't load under Robolectric, and its server
 * can't be had): an error report goes to the log.
 */
public class MobclickAgent {

    public static void reportError(Context context, String error) {
        Log.e("MobclickAgent", error);
    }
}
