/*
 * Opens the special-care SQLite file through one shared helper bound to the application context.
 * getInstance rebuilds the helper only when the application context differs from the one it holds.
 * Each call to specialCareDao wraps this helper in a new SpecialCareDao. The table is created on
 * first open and keyed by ftuid, so it holds one row per contact.
 */
package com.elnoren.dao.care;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import caredao.SpecialCareDao;

/**
 * The database of the special-care list.
 */
public class SpecialCareDatabase extends SQLiteOpenHelper {

    private static SpecialCareDatabase instance;

    private final Context appContext;

    private SpecialCareDatabase(Context context) {
        super(context, "special_care.db", null, 1);
        appContext = context;
    }

    public static synchronized SpecialCareDatabase getInstance(Context context) {
        // The comparison uses application contexts rather than the passed context, so every
        // activity gets the same helper.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new SpecialCareDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public SpecialCareDao specialCareDao() {
        return new SpecialCareDao(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE special_care (ftuid TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
