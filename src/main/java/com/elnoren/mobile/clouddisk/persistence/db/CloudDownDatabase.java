/*
 * Keeps one process-wide Room database holding the cloud_down table and hands out its DAO.
 * getInstance builds it lazily, once, from the application context.
 */
package com.elnoren.mobile.clouddisk.persistence.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.elnoren.mobile.clouddisk.bean.DownCloudData;

import dao.ScheduleSyncHelper;

@Database(entities = {DownCloudData.class}, version = 1, exportSchema = false)
public abstract class CloudDownDatabase extends RoomDatabase {

    public static final String databaseName = "db-cloud-down";

    // Volatile so the double-checked lock in getInstance cannot publish a half-built instance.
    public static volatile CloudDownDatabase instance;


    // Builds with no migrations, so the schema has no upgrade path beyond version 1.
    public static CloudDownDatabase buildDatabase(Context appContext) {
        CloudDownDatabase cloudDownDatabase = Room.databaseBuilder(appContext, CloudDownDatabase.class,
                        databaseName)
                .build();
        return cloudDownDatabase;
    }

    public static CloudDownDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudDownDatabase.class) {
                if (instance == null) {
                    // The application context is used so the singleton does not keep an Activity
                    // alive.
                    instance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    public abstract ScheduleSyncHelper getDao();
}
