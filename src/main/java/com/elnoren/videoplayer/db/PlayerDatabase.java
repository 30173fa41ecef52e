/*
 * Gives the app one Room database of play records, built lazily from the application context and
 * reached through its DAO.
 */
package com.elnoren.videoplayer.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import playrecord.PlayerRecordDao;

/**
 * The player's play records. Players read a position on the main thread, so main-thread queries
 * are allowed.
 */
@Database(entities = {PlayerRecord.class}, version = 1, exportSchema = false)
public abstract class PlayerDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "db-player-record";

    public static volatile PlayerDatabase instance;

    // Double-checked locking on the volatile field builds the database only once. The application
    // context is used so that the instance holds no reference to the caller's activity.
    public static PlayerDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), PlayerDatabase.class,
                            DATABASE_NAME).allowMainThreadQueries().build();
                }
            }
        }
        return instance;
    }

    public abstract PlayerRecordDao playerRecordDao();
}
