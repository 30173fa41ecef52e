/*
 * A singleton SQLite helper for rk_live.db. It creates and upgrades its course and chapter tables
 * through each DbTable, and it reads and deletes chapter rows.
 */
package com.elnoren.mobile.rklive;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import database.DbTable;
import database.DbUtils;

/**
 * The live-course download database (tb_cc_course, tb_cc_chapter) and its chapter rows.
 */
public class RkChapterDao extends SQLiteOpenHelper {

    public static final int DB_VERSION = 51;
    public static RkChapterDao instance;

    /**
     * The same array drives both creation and upgrades, so a new table must be added here for
     * both.
     */
    public final DbTable[] tables = {new CourseTable(), new ChapterTable()};

    public static synchronized RkChapterDao getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the long-lived singleton from pinning a
            // screen.
            instance = new RkChapterDao(context.getApplicationContext());
        }
        return instance;
    }

    private RkChapterDao(Context context) {
        super(context, "rk_live.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DbTable table : tables) {
            DbUtils.createTable(db, table, table.getTableName());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DbTable table : tables) {
            // Each table upgrades itself from oldVersion to newVersion; the helper does no
            // dropping or copying of its own.
            table.upgradeTable(db, oldVersion, newVersion);
        }
    }

    public List<RkChapterEntity> query(String where) {
        return queryOrdered(where, null);
    }

    public List<RkChapterEntity> queryOrdered(String where, String order) {
        List<RkChapterEntity> list = new ArrayList<>();
        // where is passed as a complete SQL condition with no argument array, and a null order
        // leaves row order to SQLite. The try block closes the cursor even if mapping a row
        // throws.
        try (Cursor c = getReadableDatabase().query(ChapterTable.TABLE_NAME, null, where, null, null, null, order)) {
            while (c.moveToNext()) {
                list.add(RkChapterEntity.from(c));
            }
        }
        return list;
    }

    public void delete(String puid, String courseId, String id) {
        getWritableDatabase().delete(ChapterTable.TABLE_NAME, "puid=? and course_id=? and id=?",
                new String[]{puid, courseId, id});
    }
}
