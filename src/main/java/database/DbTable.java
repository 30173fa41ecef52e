/*
 * Abstract description of a table's schema that DbUtils.createTable turns into SQL. Subclasses
 * supply parallel arrays of column names, types and optional defaults.
 */
package database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The schema of a local table: its columns, their types and defaults.
 */
public abstract class DbTable {

    public abstract String getTableName();

    public abstract String[] getColumnNames();

    public abstract String[] getColumnTypes();

    /**
     * Each column's default clause, or null for none.
     */
    public abstract String[] getColumnDefaults();

    /**
     * @return whether this table handled the schema upgrade itself
     */
    public boolean upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // By default the upgrade is reported as not handled.
        return false;
    }
}
