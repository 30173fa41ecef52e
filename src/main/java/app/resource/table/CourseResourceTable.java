/*
 * Describes the SQLite table tb_res_course to the shared table base class. getColumnNames and
 * getColumnTypes return two parallel arrays, where index i names a column and gives its SQL type.
 * upgradeTable rebuilds the table for databases older than version 51. getColumnDefaults returns
 * null, so this class supplies no default clauses through that hook.
 */
package app.resource.table;

import android.database.sqlite.SQLiteDatabase;

public class CourseResourceTable extends database.DbTable {
    public static final String tableName = "tb_res_course";
    //以下定义 数据库中的字段名称
    public static final String columnUserId = "user_id";
    public static final String columnCataId = "cata_id";
    public static final String columnKey = "key";
    public static final String columnCfid = "cfid";
    public static final String columnContent = "content";
    public static final String columnSn = "sn";
    public static final String columnTopSign = "top_sign";
    public static final String columnPersonId = "personid";
    public static final String columnCourseId = "courseId";

    //所有字段
    public static String columnNames[] = {columnUserId, columnCataId, columnKey, columnContent, columnSn, columnCfid, columnTopSign, columnPersonId, columnCourseId};
    /**
     * Must stay the same length and order as columnNames, which lists content before sn and cfid.
     * Each type begins with a space so it can follow a column name directly.
     */
    public static final String[] columnTypes = {" text", //columnUserId
            " text",//columnCataId
            " text",//columnKey
            " text",//columnContent
            " integer",//columnSn
            " integer",//columnCfid
            " integer",//columnTopSign
            " text",//columnPersonId
            " text"//columnCourseId
    };

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public String[] getColumnTypes() {
        return columnTypes;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    public static final String columnDefaults[] = {" ", //columnUserId
            " ",//columnCataId
            " ",//columnKey
            " ",//columnContent
            " ",//columnSn
            " -1",//columnCfid
            "0",//columnTopSign
            ""//columnPersonId
    };

    @Override
    public String[] getColumnDefaults() {
        return null;
    }

    @Override
    public boolean upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An old version of 50 drops and recreates the table and returns true. Version 51 or later
        // leaves it alone and returns false. newVersion is never consulted.
        if (oldVersion < 51) {
            //需要删除后重建
            database.DbUtils.dropTable(db, "tb_res_course");
            // This literal must equal tableName, or the rebuilt table would differ from the name
            // getTableName reports.
            database.DbUtils.createTable(db, this, "tb_res_course");
            return true;
        }
        return false;
    }
}
