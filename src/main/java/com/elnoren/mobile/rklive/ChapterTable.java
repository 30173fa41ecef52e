/*
 * Declares the columns of the SQLite table tb_cc_chapter to the shared DbTable base: ids, download
 * progress fields, file path, share and expiry fields and unzip status. Column names and types
 * come back as two parallel arrays, and the COL_ constants hold the same names one by one. An
 * upgrade from a schema version below 51 rebuilds the table from these arrays.
 */
package com.elnoren.mobile.rklive;

import android.database.sqlite.SQLiteDatabase;

import database.DbUtils;
import database.DbTable;

public class ChapterTable extends DbTable {
    /**
     * Order matters here: entry i pairs with entry i of COLUMN_TYPES. Both arrays hold 22 entries,
     * so a new column must be inserted at the same position in both.
     */
    public static String[] COLUMNS = {"id",
            "course_id",
            "live_id",
            "record_id",
            "room_id",
            "chapter_name",
            "teacher",
            "classify",
            "time_stamp",
            "download_status",
            "chapter_index",
            "current_size",
            "total_size",
            "file_path",
            "course_name",
            "share",
            "expiry_time",
            "is_start_download",
            "download_url",
            "puid",
            "sub_room_id",
            "unzip_status",
    };
    /**
     * Each type string begins with a space. For example, id and course_id are integer, while
     * live_id, record_id and room_id are text.
     */
    public static final String[] COLUMN_TYPES = {
            " integer", " integer", " text", " text", " text", " text",
            " text", " text", " text", " integer", " integer",
            " integer", " integer", " text", " text", " text",
            " text", " integer", " text", " text", " text", " integer"
    };

    public static final String TABLE_NAME = "tb_cc_chapter";

    public static final String COL_ID = "id";
    public static final String COL_COURSE_ID = "course_id";
    public static final String COL_LIVE_ID = "live_id";
    public static final String COL_RECORD_ID = "record_id";
    public static final String COL_ROOM_ID = "room_id";
    public static final String COL_CHAPTER_NAME = "chapter_name";
    public static final String COL_TEACHER = "teacher";
    public static final String COL_CLASSIFY = "classify";
    public static final String COL_TIME_STAMP = "time_stamp";
    public static final String COL_DOWNLOAD_STATUS = "download_status";
    public static final String COL_CHAPTER_INDEX = "chapter_index";
    public static final String COL_CURRENT_SIZE = "current_size";
    public static final String COL_TOTAL_SIZE = "total_size";
    public static final String COL_FILE_PATH = "file_path";
    public static final String COL_COURSE_NAME = "course_name";
    public static final String COL_SHARE = "share";
    public static final String COL_EXPIRY_TIME = "expiry_time";
    public static final String COL_IS_START_DOWNLOAD = "is_start_download";
    public static final String COL_DOWNLOAD_URL = "download_url";
    public static final String COL_PUID = "puid";
    public static final String COL_SUB_ROOM_ID = "sub_room_id";
    public static final String COL_UNZIP_STATUS = "unzip_status";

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
        // Only databases older than version 51 are rebuilt. For example, 50 to 52 drops and
        // recreates the table, while 51 to 52 leaves it alone and returns false.
        if (oldVersion >= 51) {
            return false;
        }
        // Dropping before creating discards every stored row, so nothing in this table survives an
        // upgrade from below 51.
        DbUtils.dropTable(db, TABLE_NAME);
        DbUtils.createTable(db, this, TABLE_NAME);
        return true;
    }

    @Override
    public String[] getColumnDefaults() {
        return null;
    }

    /**
     * Also returns null, so this table declares no indexes.
     */
    public String[] getIndexes() {
        return null;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
