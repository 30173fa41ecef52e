package app.resource.table;

/**
 * Schema descriptor for the resource table, with fourteen columns. Names and types are parallel
 * arrays matched by index. Default values are written into the type strings themselves, and
 * getColumnDefaults returns null.
 */
public class ResourceTable extends database.DbTable {
    public static final String tableName = "resource";
    //以下定义 数据库中的字段名称
    public static final String columnOwner = "owner";
    public static final String columnUnitId = "unitId";
    public static final String columnCataId = "cataId";
    public static final String columnCataName = "cataName";
    public static final String columnKey = "key";
    public static final String columnFolderId = "folderId";
    public static final String columnContent = "content";
    public static final String columnResOrder = "resOrder";
    public static final String columnTopSign = "topSign";
    public static final String columnSubCount = "subCount";
    public static final String columnPraiseCount = "praiseCount";
    public static final String columnReviewCount = "reviewCount";
    public static final String columnReadCount = "readCount";
    /**
     * columnNames spells out the literal _flag instead of using this constant, so the two values
     * must stay identical.
     */
    public static final String columnFlag = "_flag";

    //所有字段
    public static String columnNames[] = {columnCataId, columnCataName, columnKey, columnTopSign, columnOwner, columnUnitId, columnResOrder, columnContent, columnFolderId, columnSubCount, columnPraiseCount, columnReviewCount, columnReadCount, "_flag"};
    /**
     * Defaults live inside each type string. For example, folderId is integer default -1, so a row
     * inserted without it holds -1, while topSign, resOrder, the four counters and _flag default
     * to 0.
     */
    public static final String[] columnTypes = {" text", //columnCataId
            " text", //columnCataName
            " text", //columnKey
            " integer default 0", //columnTopSign
            " text", //columnOwner
            " text", //columnUnitId
            " integer default 0", //columnResOrder
            " text",//columnContent
            " integer default -1",//columnFolderId,
            " integer default 0",//columnSubCount
            " integer default 0",//columnPraiseCount
            " integer default 0",//columnReviewCount
            " integer default 0",//columnReadCount
            " integer default 0"//_flag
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
