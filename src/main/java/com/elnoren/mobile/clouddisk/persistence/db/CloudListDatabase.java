/*
 * Keeps one process-wide Room database for the cloud_disk table, now at schema version 9, and
 * hands out its DAO. buildDatabase registers eight single-step migrations, each of which adds
 * columns with ALTER TABLE, so a device holding any version from 1 to 8 can be upgraded.
 * getInstance builds the database lazily, once, from the application context.
 */
package com.elnoren.mobile.clouddisk.persistence.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;

import dao.CloudDiskDao;

/**
 * Raising this version requires adding a matching Migration to buildDatabase.
 */
@Database(entities = {CloudDiskFile1.class}, version = 9, exportSchema = false)
public abstract class CloudListDatabase extends RoomDatabase {

    public static final String databaseName = "db-cloud-disk";

    public static volatile CloudListDatabase instance;

    // Values in the order of the unit_folder_* columns added in version 9
    public int unitFolderCreate;
    public int unitFolderDelete;
    public int unitFolderDownload;
    public int unitFolderEdit;
    public int unitFolderForward;
    public int unitFolderMove;
    public int unitFolderOpen;
    public int unitFolderRename;
    public int unitFolderRole;
    public String unitFolderRoleStr;
    public int unitFolderSave;
    public int unitFolderUpload;


    // Room chains the registered steps. For example, a version-5 file runs 5→6, 6→7, 7→8 and then
    // 8→9 in order. If a step is missing, opening an older file throws, because no destructive
    // fallback is configured.
    public static CloudListDatabase buildDatabase(Context appContext) {
        CloudListDatabase cloudDiskDatabase = Room.databaseBuilder(appContext, CloudListDatabase.class,
                        databaseName)
                .addMigrations(migration1To2)
                .addMigrations(migration2To3)
                .addMigrations(migration3To4)
                .addMigrations(migration4To5)
                .addMigrations(migration5To6)
                .addMigrations(migration6To7)
                .addMigrations(migration7To8)
                .addMigrations(migration8To9)
                .build();
        return cloudDiskDatabase;
    }

    public static CloudListDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudListDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity.
                    instance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    public abstract CloudDiskDao getDao();

    // SQLite needs a DEFAULT when adding a NOT NULL column, so existing rows get sort = 0.
    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN sort INTEGER NOT NULL DEFAULT 0 ");
        }
    };

    public static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN topsort INTEGER NOT NULL DEFAULT 0 ");
        }
    };


    // The column is nullable with no default, so rows that already exist read extinfo as NULL.
    public static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN extinfo TEXT ");
        }
    };

    public static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN duration INTEGER NOT NULL DEFAULT 0 ");
        }
    };

    public static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN restypevalue TEXT ");
        }
    };

    public static final Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN creator TEXT ");
        }
    };

    // Two statements are used because SQLite's ADD COLUMN adds one column per statement.
    public static final Migration migration7To8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  deleteDate TEXT");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  expireDate TEXT");
        }
    };

    // Adds twelve nullable columns, so rows that already exist hold NULL in each of them. After
    // migrating, Room checks the table against the entity, so these names and types must match
    // CloudDiskFile1's columns exactly or opening fails.
    public static final Migration migration8To9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_create INTEGER");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_delete INTEGER");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_download INTEGER");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_edit INTEGER");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_forward INTEGER");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_move INTEGER");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_open INTEGER");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_rename INTEGER");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_role INTEGER");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_roleStr TEXT");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_save INTEGER");
            database.execSQL(
                    "ALTER TABLE cloud_disk "
                            + "ADD COLUMN  unit_folder_upload INTEGER");
        }
    };
}
