/*
 * Schema description of the unit table for BaseTable. COLUMNS lists eight columns, and
 * COLUMN_TYPES gives the type at the same index. allowJoin and loginType are integer; the other
 * six are text. getPrimaryKeys returns null rather than a key list.
 */
package app.unit.table;

import app.book.BaseTable;

public final class UnitTable extends BaseTable {
    public static final String TABLE_NAME = "unit";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DOMAIN = "domain";
    public static final String COLUMN_DXFID = "dxfid";
    public static final String COLUMN_PID = "pid";
    public static final String COLUMN_ALLIANCE_NAME = "allianceName";
    public static final String COLUMN_ALLOW_JOIN = "allowJoin";
    public static final String COLUMN_LOGIN_TYPE = "loginType";

    public static final String[] COLUMNS = {
            COLUMN_ID,
            COLUMN_NAME,
            COLUMN_DOMAIN,
            COLUMN_DXFID,
            COLUMN_PID,
            COLUMN_ALLIANCE_NAME,
            COLUMN_ALLOW_JOIN,
            COLUMN_LOGIN_TYPE
    };

    /**
     * Must stay the same length and in the same order as COLUMNS: a column added there needs its
     * type at the same position here.
     */
    public static final String[] COLUMN_TYPES = {
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
            " integer",
            " integer"
    };

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return COLUMN_TYPES;
    }

    @Override
    public String[] getPrimaryKeys() {
        // null, not an empty array, so callers must check for null before reading keys.
        return null;
    }


}
