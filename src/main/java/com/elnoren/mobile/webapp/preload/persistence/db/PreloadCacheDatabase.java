/*
 * Opens the SQLite file preload_cache.db through a process-wide singleton and hands out DAOs over
 * its writable connection. The schema is one table, preload_note, keyed by note_id.
 */
package com.elnoren.mobile.webapp.preload.persistence.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import preloaddb.PreloadNoteDao;

/**
 * The database of preloaded page data.
 */
public class PreloadCacheDatabase extends SQLiteOpenHelper {

    public static PreloadCacheDatabase instance;

    public static synchronized PreloadCacheDatabase getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no activity alive.
            instance = new PreloadCacheDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private PreloadCacheDatabase(Context context) {
        super(context, "preload_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE preload_note (note_id TEXT PRIMARY KEY, data TEXT, version INTEGER,"
                + " create_time INTEGER)");
    }

    /**
     * The schema version is 1, so the platform never calls this with an older version yet.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each call builds a new PreloadNoteDao over getWritableDatabase, which opens or creates the
     * file on first use and may therefore do disk work.
     */
    public PreloadNoteDao preloadNoteDao() {
        return new PreloadNoteDao(getWritableDatabase());
    }
}
