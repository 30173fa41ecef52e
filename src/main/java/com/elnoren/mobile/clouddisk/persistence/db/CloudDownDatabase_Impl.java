/*
 * Room implementation of CloudDownDatabase that creates, validates and opens the single cloud_down
 * table. createOpenHelper wraps a RoomOpenHelper delegate whose hooks run on the database's
 * create, open and migrate events and forward each event to any registered callbacks. On open,
 * onValidateSchema compares the live table with the expected column set and reports any
 * difference. The DAO is created lazily and shared, and clearAllTables empties the table and then
 * reclaims space.
 */
package com.elnoren.mobile.clouddisk.persistence.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.ScheduleSyncHelper;
import dao.ScheduleSyncHelper_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CloudDownDatabase_Impl extends CloudDownDatabase {
    // Volatile so getDao's unlocked first check sees a fully constructed DAO.
    public volatile ScheduleSyncHelper dao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built for schema version 1; the two hash strings that follow it let
        // RoomOpenHelper detect a stored schema that differs from this one.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Columns mirror DownCloudData minus its @Ignore fields viewType and speed;
                // primitive fields become NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_down` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `resId` TEXT, `objectId` TEXT, `localPath` TEXT, `name` TEXT, `downState` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `downSize` INTEGER NOT NULL, `puid` TEXT, `lastInsertTime` INTEGER NOT NULL, `remoteUrl` TEXT, `content` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash in a single row with id 42 so that later opens can
                // compare it with the expected hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '34e3631a284056cd4d126c7be9527f5e')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Called when Room discards the schema; callbacks are told after the table is
                // gone.
                _db.execSQL("DROP TABLE IF EXISTS `cloud_down`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference and the invalidation tracker are set up before callbacks
                // run, so callbacks can already query and observe changes.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before migrating so they cannot fire on partly
                // migrated tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsCloudDown = new HashMap<String, TableInfo.Column>(13);
                _columnsCloudDown.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("resId", new TableInfo.Column("resId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("downState", new TableInfo.Column("downState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("downSize", new TableInfo.Column("downSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("puid", new TableInfo.Column("puid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("lastInsertTime", new TableInfo.Column("lastInsertTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("remoteUrl", new TableInfo.Column("remoteUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDown.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudDown = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudDown = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudDown = new TableInfo("cloud_down", _columnsCloudDown, _foreignKeysCloudDown, _indicesCloudDown);
                final TableInfo _existingCloudDown = TableInfo.read(_db, "cloud_down");
                if (! _infoCloudDown.equals(_existingCloudDown)) {
                    return new RoomOpenHelper.ValidationResult(false, "cloud_down(com.elnoren.mobile.clouddisk.bean.DownCloudData).\n"
                            + " Expected:\n" + _infoCloudDown + "\n"
                            + " Found:\n" + _existingCloudDown);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "34e3631a284056cd4d126c7be9527f5e", "3a52621a1b24a1ee7c4346e442f4e4f1");
        // The helper opens the file named by the builder and routes lifecycle events through the
        // callback above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only cloud_down is observed; there are no FTS shadow tables or views to map.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cloud_down");
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, because the delete and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction, so it either removes every row or none.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `cloud_down`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the delete threw: it checkpoints the WAL, then runs VACUUM only when no
            // outer transaction is open, because SQLite rejects VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ScheduleSyncHelper getDao() {
        // Double-checked lazy creation, so every caller gets the same DAO object.
        if (dao != null) {
            return dao;
        } else {
            synchronized(this) {
                if(dao == null) {
                    dao = new ScheduleSyncHelper_Impl(this);
                }
                return dao;
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap){
        // No auto-migrations exist for this version-1 schema.
        return Arrays.<Migration>asList();
    }


    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Lets Room check that type converters the DAO needs are supplied to the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(ScheduleSyncHelper.class, ScheduleSyncHelper_Impl.getTypeConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }
}
