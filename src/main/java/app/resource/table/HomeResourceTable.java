/*
 * Schema descriptor for the homeResource table. It exposes eight column names and their SQL types
 * as two index-aligned arrays, returns null for defaults, and inherits upgrade handling from the
 * base class.
 */
package app.resource.table;

public class HomeResourceTable extends database.DbTable {
    public static final String tableName = "homeResource";

    //以下定义 数据库中的字段名称
    public static final String columnCataId = "cataId";
    public static final String columnCataName = "cataName";
    public static final String columnKey = "key";
    public static final String columnTopSign = "topSign";
    public static final String columnOwner = "owner";
    public static final String columnUnitId = "unitId";
    public static final String columnResOrder = "resOrder";
    public static final String columnContent = "content";

    //所有字段
    public static String columnNames[] = {columnCataId, columnCataName, columnKey, columnTopSign, columnOwner, columnUnitId, columnResOrder, columnContent};
    /**
     * Same length and order as columnNames, so topSign and resOrder are the only integer columns.
     */
    public static final String[] columnTypes = {" text", //columnCataId
            " text", //columnCataName
            " text", //columnKey
            " integer", //columnTopSign
            " text", //columnOwner
            " text", //columnUnitId
            " integer", //columnResOrder
            " text"//columnContent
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
}
