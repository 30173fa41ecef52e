/*
 * Schema descriptor for tb_res_system_app. Six column names and SQL types are paired by array
 * index, with no defaults returned. The table is dropped and recreated when upgrading from a
 * version below 51.
 */
package app.resource.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * 存放系统应用的内容
 */

public class SystemAppResourceTable extends database.DbTable {

    public static final String tableName = "tb_res_system_app";
    //以下定义 数据库中的字段名称
    public static final String columnUserId = "user_id";
    public static final String columnCataId = "cata_id";
    public static final String columnKey = "key";
    public static final String columnContent = "content";
    public static final String columnFolderId = "folder_id";
    public static final String columnResOrder = "res_order";
    //所有字段
    public static String columnNames[] = {columnUserId, columnCataId, columnKey, columnContent, columnFolderId, columnResOrder};
    /**
     * Aligned with columnNames. folder_id and res_order are the two integer columns.
     */
    public static final String[] columnTypes = {" text", //columnUserId
            " text",//columnCataId
            " text",//columnKey
            " text",//columnContent
            " integer",//columnFolderId
            " integer"//columnResOrder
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

    @Override
    public String[] getColumnDefaults() {
        return null;
    }

    @Override
    public boolean upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An old version of 50 triggers drop and recreate and returns true. Version 51 or higher
        // returns false without touching the table.
        if (oldVersion < 51) {
            database.DbUtils.dropTable(db, "tb_res_system_app");
            database.DbUtils.createTable(db, this, "tb_res_system_app");
            return true;
        }
        return false;
    }
}
