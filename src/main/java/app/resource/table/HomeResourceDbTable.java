/*
 * Schema descriptor for tb_home_resource. Three parallel arrays give, at the same index, a
 * column's name, its SQL type and its default clause, and the getters hand them to the base class.
 * Unlike the other tables in this package, it returns its defaults array. It overrides no
 * upgradeTable, so upgrade handling is whatever the base class does.
 */
package app.resource.table;

public class HomeResourceDbTable extends database.DbTable {

    public static final String tableName = "tb_home_resource";

    //以下定义 数据库中的字段名称
    public static final String columnUserId = "user_id";
    public static final String columnCataId = "cataid";
    public static final String columnResourceKey = "resource_key";
    public static final String columnResourceJson = "resource_json";
    public static final String columnUpdateTime = "update_time";
    public static final String columnOrderNumber = "order_number";//排序
    public static final String columnTopSign = "top_sign";//置顶标记
    public static final String columnRecordCount = "record_count";

    //所有字段
    public static final String[] columnNames = {columnUserId, columnCataId, columnResourceKey, columnResourceJson, columnUpdateTime, columnTopSign, columnOrderNumber, columnRecordCount};

    /**
     * Index-aligned with columnNames, which puts top_sign before order_number, unlike the field
     * declarations above.
     */
    public static final String[] columnTypes = {" text", //columnUserId
            " text",//columnCataId
            " text",//columnResourceKey
            " text",//columnResourceJson
            " integer",//columnUpdateTime
            " integer",//columnTopSign
            " integer",//columnOrderNumber
            " integer"//columnRecordCount
    };

    /**
     * Integer columns carry DEFAULT 0. Text columns carry only a space and so no DEFAULT clause.
     * Entries must line up index by index with columnNames.
     */
    public static final String columnDefaults[] = {" ", //columnUserId
            " ",//columnCataId
            " ",//columnResourceKey
            " ",//columnResourceJson
            " DEFAULT 0",//columnUpdateTime
            " DEFAULT 0",//columnTopSign
            " DEFAULT 0",//columnOrderNumber
            " DEFAULT 0"//columnRecordCount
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
        return columnDefaults;
    }

}
