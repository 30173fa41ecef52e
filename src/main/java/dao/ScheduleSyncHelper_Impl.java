/*
 * Implements ScheduleSyncHelper on a RoomDatabase by mapping DownCloudData to and from the 13
 * columns of cloud_down. insert binds each field through a reusable insertion adapter inside a
 * transaction. get binds the id, reads at most the first row and copies each column back through
 * the setters. The column order in the INSERT statement, the bind indices and the column names
 * read back must all stay in step.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elnoren.mobile.clouddisk.bean.DownCloudData;

import java.util.Collections;
import java.util.List;

/**
 * The Room implementation of ScheduleSyncHelper, as room-compiler writes it for CloudDownDatabase_Impl.
 */
public final class ScheduleSyncHelper_Impl implements ScheduleSyncHelper {

    private final RoomDatabase __db;
    /**
     * Holds the INSERT OR REPLACE statement; it is created once in the constructor and reused for
     * every insert.
     */
    private final EntityInsertionAdapter<DownCloudData> __insertionAdapterOfDownCloudData;

    public ScheduleSyncHelper_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownCloudData = new EntityInsertionAdapter<DownCloudData>(__db) {
            @Override
            public String createQuery() {
                // The 13 placeholders are filled by position in bind, so a column added here needs
                // a matching bind index.
                return "INSERT OR REPLACE INTO `cloud_down` (`id`,`type`,`resId`,`objectId`,`localPath`,`name`,`downState`,`totalSize`,`downSize`,`puid`,`lastInsertTime`,`remoteUrl`,`content`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownCloudData value) {
                // SQLite parameter indices start at 1, so index 1 is the first placeholder, id.
                bindString(stmt, 1, value.getId());
                stmt.bindLong(2, value.getType());
                bindString(stmt, 3, value.getResId());
                bindString(stmt, 4, value.getObjectId());
                bindString(stmt, 5, value.getLocalPath());
                bindString(stmt, 6, value.getName());
                stmt.bindLong(7, value.getDownState());
                stmt.bindLong(8, value.getTotalSize());
                stmt.bindLong(9, value.getDownSize());
                bindString(stmt, 10, value.getPuid());
                stmt.bindLong(11, value.getLastInsertTime());
                bindString(stmt, 12, value.getRemoteUrl());
                bindString(stmt, 13, value.getContent());
            }
        };
    }

    /**
     * Every string field goes through this helper, so a null field is stored as SQL NULL.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(DownCloudData data) {
        __db.assertNotSuspendingTransaction();
        // The insert is committed only if setTransactionSuccessful is reached; if the insert
        // throws, endTransaction in the finally block rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDownCloudData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public DownCloudData get(String id) {
        // Takes a pooled query with one argument slot; the finally block must release it after
        // use.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cloud_down WHERE id = ?", 1);
        if (id == null) {
            // A null id binds SQL NULL, and id = NULL is never true in SQL, so the method then
            // returns null.
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // When no row matches, the method returns null instead of an empty object.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final DownCloudData _item = new DownCloudData();
            // Columns are found by name, so their order in the table doesn't matter; a missing
            // column throws IllegalArgumentException.
            _item.setId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
            _item.setType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "type")));
            _item.setResId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "resId")));
            _item.setObjectId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "objectId")));
            _item.setLocalPath(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "localPath")));
            _item.setName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")));
            _item.setDownState(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "downState")));
            // Sizes and the insert time are read as long, so values past the int range survive.
            _item.setTotalSize(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize")));
            _item.setDownSize(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "downSize")));
            _item.setPuid(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "puid")));
            _item.setLastInsertTime(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "lastInsertTime")));
            _item.setRemoteUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl")));
            _item.setContent(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "content")));
            return _item;
        } finally {
            // Closes the cursor before the query goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * There are no type converters: every DownCloudData field is a string or a number stored
     * directly.
     */
    public static List<Class<?>> getTypeConverters() {
        return Collections.emptyList();
    }
}
