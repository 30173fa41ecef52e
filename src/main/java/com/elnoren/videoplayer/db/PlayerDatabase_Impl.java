/*
 * Supplies Room with the open helper, the invalidation tracker and the DAO for PlayerDatabase. On
 * first open, createAllTables makes record_video and Room's master table, which holds the identity
 * hash. On every open the hash and the column count of record_video are checked before the
 * database is used. The DAO is built once and shared by all callers.
 */
package com.elnoren.videoplayer.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import playrecord.PlayerRecordDao;
import playrecord.PlayerRecordDaoImpl;

/**
 * Room's implementation of PlayerDatabase, as its annotation processor would write it.
 */
public final class PlayerDatabase_Impl extends PlayerDatabase {

    /**
     * Must match PlayerRecord's columns. The composite primary key keeps one row per video_id,
     * ext_id and puid, and onValidateSchema expects exactly these 8 columns.
     */
    public static final String CREATE_RECORD_VIDEO = "CREATE TABLE IF NOT EXISTS `record_video` (`video_id` TEXT NOT NULL, `ext_id` TEXT NOT NULL, `puid` TEXT NOT NULL, `video_name` TEXT, `duration` INTEGER NOT NULL, `playing_time` INTEGER NOT NULL, `insert_time` INTEGER NOT NULL, `extract` TEXT, PRIMARY KEY(`video_id`, `ext_id`, `puid`))";
    /**
     * Written to room_master_table on creation and passed to RoomOpenHelper as the expected hash;
     * a stored hash that differs makes the open fail rather than read a different schema.
     */
    public static final String IDENTITY_HASH = "6a1f0c3e2b9d4e7f8a5c1d2e3f4a5b6c";

    public volatile PlayerRecordDao dao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_RECORD_VIDEO);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `record_video`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened database for RoomDatabase and starts change tracking on it, so
                // that observers of record_video hear about writes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Validation compares only the number of columns in the live table with 8.
                boolean valid = TableInfo.read(db, "record_video").columns.size() == 8;
                return new RoomOpenHelper.ValidationResult(valid, valid ? null : "record_video has other columns");
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(callback).build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The view and shadow-table maps are empty, and record_video is the only table tracked.
        return new InvalidationTracker(this, new HashMap<String, String>(), new HashMap<String, Set<String>>(), "record_video");
    }

    @Override
    public void clearAllTables() {
        // Clearing must run off the main thread, even though PlayerDatabase allows main-thread
        // queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction, so it commits whole or not at all.
            super.beginTransaction();
            db.execSQL("DELETE FROM `record_video`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public synchronized PlayerRecordDao playerRecordDao() {
        if (dao == null) {
            dao = new PlayerRecordDaoImpl(this);
        }
        return dao;
    }
}
