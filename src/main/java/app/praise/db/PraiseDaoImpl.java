/*
 * Room-style implementation of PraiseDao on a RoomDatabase. The constructor prepares a reusable
 * insert adapter and a shared delete statement. Insert and delete each run in their own
 * transaction, which commits only if setTransactionSuccessful is reached. The query binds its
 * single puid into a pooled RoomSQLiteQuery and walks the cursor into PraiseItem objects. It
 * always closes the cursor and releases the query.
 */
package app.praise.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elnoren.mobile.study.home.mainpage.bean.PraiseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PraiseDaoImpl implements PraiseDao {

    public final RoomDatabase database;

    public final EntityInsertionAdapter<PraiseItem> insertAdapter;

    public final SharedSQLiteStatement deleteStatement;

    public PraiseDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<PraiseItem>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL, so an item with id 0 is stored without an
                // explicit id. A nonzero id such as 5 is written as 5 and, with OR REPLACE,
                // replaces a row that conflicts on it.
                return "INSERT OR REPLACE INTO `praiseTable` (`id`,`recommendId`,`puid`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PraiseItem value) {
                // The slots follow the column list: id, recommendId, puid.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getRecommendId());
                if (value.getPuid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPuid());
                }
            }
        };
        // Compiled once and shared; each delete acquires it and must release it afterwards.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM praiseTable WHERE puid = ? AND recommendId = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final PraiseItem praiseItem) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the write back.
            insertAdapter.insert(praiseItem);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByPuidAndRecommendId(String puid, int recommendId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteStatement.acquire();
        int _argIndex = 1;
        // A null puid binds NULL, and puid = NULL is never true in SQL, so deleting with a null
        // puid removes nothing.
        if (puid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, puid);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, recommendId);
        database.beginTransaction();
        try {
            // The number of rows deleted, or 0 when none matched.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            // Released after the transaction ends so the next call can reuse the statement.
            deleteStatement.release(_stmt);
        }
    }

    @Override
    public List<PraiseItem> getPraiseItemsByPuid(String puid) {
        final String _sql = "SELECT * FROM praiseTable WHERE puid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The same NULL rule applies here: a null puid returns an empty list.
        if (puid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, puid);
        }
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied; null means there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRecommendId = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendId");
            final int _cursorIndexOfPuid = CursorUtil.getColumnIndexOrThrow(_cursor, "puid");
            // Presized to the row count; no match gives an empty list, never null.
            final List<PraiseItem> _result = new ArrayList<PraiseItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PraiseItem _item;
                _item = new PraiseItem();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpRecommendId;
                _tmpRecommendId = _cursor.getLong(_cursorIndexOfRecommendId);
                _item.setRecommendId(_tmpRecommendId);
                final String _tmpPuid;
                // The isNull check keeps a NULL puid as null in the item.
                if (_cursor.isNull(_cursorIndexOfPuid)) {
                    _tmpPuid = null;
                } else {
                    _tmpPuid = _cursor.getString(_cursorIndexOfPuid);
                }
                _item.setPuid(_tmpPuid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
