/*
 * Declares the SQLite table tb_cc_course to the shared DbTable base as two parallel arrays of nine
 * column names and types, plus COL_ constants holding the same names. It follows the same upgrade
 * rule as the chapter table: a schema older than version 51 is dropped and recreated, losing its
 * rows.
 */
package com.elnoren.mobile.rklive;

import android.database.sqlite.SQLiteDatabase;

import database.DbUtils;
import database.DbTable;

/**
 * 课程表
 */
public class CourseTable extends DbTable {
    public static String[] COLUMNS = {"id",
            "classify",
            "course_name",
            "cover_img",
            "expiry_time",
            "chapter_count",
            "time_stamp",
            "share",
            "puid",
    };
    /**
     * Entry i pairs with COLUMNS entry i, so id and chapter_count are the only integer columns and
     * the other seven are text.
     */
    public static final String[] COLUMN_TYPES = {
            " integer", " text", " text",
            " text", " text", " integer",
            " text", " text", " text"
    };

    public static final String TABLE_NAME = "tb_cc_course";

    public static final String COL_ID = "id";
    public static final String COL_CLASSIFY = "classify";
    public static final String COL_COURSE_NAME = "course_name";
    public static final String COL_COVER_IMG = "cover_img";
    public static final String COL_EXPIRY_TIME = "expiry_time";
    public static final String COL_CHAPTER_COUNT = "chapter_count";
    public static final String COL_TIME_STAMP = "time_stamp";
    public static final String COL_SHARE = "share";
    public static final String COL_PUID = "puid";

    @Override
    public String[] getColumnNames() {
        return COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return COLUMN_TYPES;
    }

    @Override
    public boolean upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from 51 or later returns false without touching the table.
        if (oldVersion >= 51) {
            return false;
        }
        DbUtils.dropTable(db, TABLE_NAME);
        DbUtils.createTable(db, this, TABLE_NAME);
        return true;
    }

    @Override
    public String[] getColumnDefaults() {
        return null;
    }

    public String[] getIndexes() {
        return null;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
