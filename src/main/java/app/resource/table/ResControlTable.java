/*
 * Schema descriptor for the resControl table. It pairs nine column names with their SQL types by
 * array index, supplies no defaults, and leaves upgrades to the base class.
 */
package app.resource.table;

public class ResControlTable extends database.DbTable {
    public static final String tableName = "resControl";

    //以下定义 数据库中的字段名称
    public static final String columnCataId = "cataId";
    public static final String columnCataName = "cataName";
    public static final String columnAvailable = "available";
    public static final String columnNeedLogin = "needLogin";
    public static final String columnLoginId = "loginId";
    public static final String columnLoginUrl = "loginUrl";
    public static final String columnUsableUrl = "usableUrl";
    public static final String columnAccountKey = "accountKey";
    public static final String columnOtherConfig = "otherConfig";

    //所有字段
    public static String columnNames[] = {columnCataId, columnCataName, columnAvailable, columnNeedLogin, columnLoginId, columnLoginUrl, columnUsableUrl, columnAccountKey, columnOtherConfig};
    /**
     * Index-aligned with columnNames. available, needLogin and loginId are stored as integers, and
     * everything else is text.
     */
    public static final String[] columnTypes = {" text", //columnCataId
            " text", //columnCataName
            " integer", //columnAvailable
            " integer", //columnNeedLogin
            " integer", //columnLoginId
            " text", //columnLoginUrl
            " text", //columnUsableUrl
            " text", //columnAccountKey
            " text"//columnOtherConfig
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
