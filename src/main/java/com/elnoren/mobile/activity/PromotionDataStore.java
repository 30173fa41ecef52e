/*
 * Stores the app config JSON in the app's shared preferences and reads it back as PromotionData.
 * Both methods build the key from the current login state in the same way, so each account has its
 * own copy and the signed-out copy is kept apart.
 */
package com.elnoren.mobile.activity;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;

import prefs.SharedPrefs;
import util.StringUtils2;

public class PromotionDataStore {

    public static final String SPLASH_PROMOTION_KEY = "splash_promotion_data";

    /**
     * When logged in, the key is the fid plus an underscore plus SPLASH_PROMOTION_KEY, e.g. fid
     * 1234 gives 1234_splash_promotion_data. Returns null when nothing is stored under that key or
     * when the parser does not report status 1.
     */
    public static PromotionData load(@NonNull Context context) {
        String key = "splash_promotion_data";
        if (!AccountManager.getInstance().isNotLoggedIn()) {
            key = AccountManager.getInstance().getAccount().getFid() + "_" + SPLASH_PROMOTION_KEY;
        }
        SharedPreferences cache = SharedPrefs.getPreferences(context, context.getPackageName());
        String promotionJson = cache.getString(key, null);
        PromotionData promotionData = null;
        if (!StringUtils2.isEmpty(promotionJson)) {
            Result result = new Result();
            result.setRawData(promotionJson);
            DataParser.parseObject(context, result, PromotionData.class);
            if (result.getStatus() == 1) {
                promotionData = (PromotionData) result.getData();
            }
        }
        return promotionData;
    }

    /**
     * apply writes to disk in the background, but the new value is visible to load at once. A
     * value saved while signed out is not found by load after login, because the key changes.
     */
    public static void save(@NonNull Context context, String config) {
        String key = "splash_promotion_data";
        if (!AccountManager.getInstance().isNotLoggedIn()) {
            key = AccountManager.getInstance().getAccount().getFid() + "_" + SPLASH_PROMOTION_KEY;
        }
        SharedPreferences cache = SharedPrefs.getPreferences(context, context.getPackageName());
        SharedPreferences.Editor editor = cache.edit();
        editor.putString(key, config);
        editor.apply();
    }
}
