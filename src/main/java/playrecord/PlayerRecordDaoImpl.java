/*
 * Room-style implementation of PlayerRecordDao over record_video. The constructor builds an insert
 * adapter and an update adapter with the same column order. Both bind null strings as SQL NULL and
 * the three numeric fields as longs. insert and update each run their adapter in a transaction
 * that commits only when setTransactionSuccessful is reached. findRecord binds both arguments into
 * a pooled query and maps the first cursor row into a PlayerRecord, or returns null. It always
 * closes the cursor and releases the query.
 */
package playrecord;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elnoren.videoplayer.db.PlayerRecord;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayerRecordDaoImpl implements PlayerRecordDao {
    public final RoomDatabase database;

    // Compiled once in the constructor and reused for every insert.
    public final EntityInsertionAdapter<PlayerRecord> insertAdapter;

    // Reused by update; its statement has eight SET slots and three WHERE slots.
    public final EntityDeletionOrUpdateAdapter<PlayerRecord> updateAdapter;

    public PlayerRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<PlayerRecord>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that collides with an existing row on a unique or
                // primary key deletes the old row first, leaving only the new one.
                return "INSERT OR REPLACE INTO `record_video` (`video_id`,`ext_id`,`puid`,`video_name`,`duration`,`playing_time`,`insert_time`,`extract`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlayerRecord value) {
                // Slots 1 to 8 follow the column list above; each missing string binds as SQL
                // NULL.
                if (value.getVideoId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVideoId());
                }
                if (value.getExtId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getExtId());
                }
                if (value.getPuid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPuid());
                }
                if (value.getVideoName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVideoName());
                }
                // Duration, playing time and insert time are bound as longs, so they are never
                // NULL.
                stmt.bindLong(5, value.getDuration());
                stmt.bindLong(6, value.getPlayingTime());
                stmt.bindLong(7, value.getInsertTime());
                if (value.getExtract() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getExtract());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PlayerRecord>(database) {
            @Override
            public String createQuery() {
                // The WHERE part identifies the row by video_id, ext_id and puid. With OR REPLACE,
                // if the new values collide with another row's unique key, that other row is
                // removed.
                return "UPDATE OR REPLACE `record_video` SET `video_id` = ?,`ext_id` = ?,`puid` = ?,`video_name` = ?,`duration` = ?,`playing_time` = ?,`insert_time` = ?,`extract` = ? WHERE `video_id` = ? AND `ext_id` = ? AND `puid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlayerRecord value) {
                if (value.getVideoId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVideoId());
                }
                if (value.getExtId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getExtId());
                }
                if (value.getPuid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPuid());
                }
                if (value.getVideoName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVideoName());
                }
                stmt.bindLong(5, value.getDuration());
                stmt.bindLong(6, value.getPlayingTime());
                stmt.bindLong(7, value.getInsertTime());
                if (value.getExtract() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getExtract());
                }
                // Slots 9 to 11 rebind the record's own video id, ext id and puid, so the matched
                // row is the one with the same three values. A null here binds NULL, and ext_id =
                // NULL is never true in SQL. A record with a null ext id therefore updates no row.
                if (value.getVideoId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getVideoId());
                }
                if (value.getExtId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getExtId());
                }
                if (value.getPuid() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getPuid());
                }
            }
        };
    }

    // Empty: this DAO needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final PlayerRecord playerRecord) {
        // Room's guard against running this blocking call inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(playerRecord);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction in finally commits only if setTransactionSuccessful ran; an exception
            // from the insert rolls back and propagates.
            database.endTransaction();
        }
    }

    @Override
    public void update(final PlayerRecord record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows changed, which this void method drops, so a record
            // that matches no row leaves the table unchanged without notice.
            updateAdapter.handle(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public PlayerRecord findRecord(String videoId, String puid) {
        final String _sql = "SELECT * FROM record_video WHERE video_id = ? AND puid = ?";
        // A pooled query sized for two bind arguments, released in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null argument binds NULL, and video_id = NULL matches nothing, so a null id or puid
        // always gives null.
        if (videoId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, videoId);
        }
        _argIndex = 2;
        if (puid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, puid);
        }
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied; null means there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are looked up by name because the query selects every column; a missing
            // column throws.
            final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
            final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
            final int _cursorIndexOfPuid = CursorUtil.getColumnIndexOrThrow(_cursor, "puid");
            final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "video_name");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfPlayingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "playing_time");
            final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
            final int _cursorIndexOfExtract = CursorUtil.getColumnIndexOrThrow(_cursor, "extract");
            final PlayerRecord _result;
            // ext_id is not part of the filter, so several rows may match. Only the first row the
            // cursor returns is mapped, and with no ORDER BY, which row comes first is not fixed.
            if (_cursor.moveToFirst()) {
                _result = new PlayerRecord();
                final String _tmpVideoId;
                // Each text column is checked with isNull so that NULL maps to a null field
                // instead of going through getString.
                if (_cursor.isNull(_cursorIndexOfVideoId)) {
                    _tmpVideoId = null;
                } else {
                    _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
                }
                _result.setVideoId(_tmpVideoId);
                final String _tmpExtId;
                if (_cursor.isNull(_cursorIndexOfExtId)) {
                    _tmpExtId = null;
                } else {
                    _tmpExtId = _cursor.getString(_cursorIndexOfExtId);
                }
                _result.setExtId(_tmpExtId);
                final String _tmpPuid;
                if (_cursor.isNull(_cursorIndexOfPuid)) {
                    _tmpPuid = null;
                } else {
                    _tmpPuid = _cursor.getString(_cursorIndexOfPuid);
                }
                _result.setPuid(_tmpPuid);
                final String _tmpVideoName;
                if (_cursor.isNull(_cursorIndexOfVideoName)) {
                    _tmpVideoName = null;
                } else {
                    _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
                }
                _result.setVideoName(_tmpVideoName);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _result.setDuration(_tmpDuration);
                final long _tmpPlayingTime;
                _tmpPlayingTime = _cursor.getLong(_cursorIndexOfPlayingTime);
                _result.setPlayingTime(_tmpPlayingTime);
                final long _tmpInsertTime;
                _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
                _result.setInsertTime(_tmpInsertTime);
                final String _tmpExtract;
                if (_cursor.isNull(_cursorIndexOfExtract)) {
                    _tmpExtract = null;
                } else {
                    _tmpExtract = _cursor.getString(_cursorIndexOfExtract);
                }
                _result.setExtract(_tmpExtract);
            } else {
                // No matching row returns null, not an empty record.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor and query are released even when mapping throws; the released query must
            // not be used again.
            _statement.release();
        }
    }
}
