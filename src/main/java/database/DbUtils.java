/*
 * Builds and runs table DDL from a DbTable's column arrays.
 */
package database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates and drops the tables that DbTable describes.
 */
public class DbUtils {

    public static void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * The table is created under tableName, not table.getTableName(), so one schema can back
     * several tables. An existing table of that name is left untouched.
     */
    public static void createTable(SQLiteDatabase db, DbTable table, String tableName) {
        String[] names = table.getColumnNames();
        String[] types = table.getColumnTypes();
        String[] defaults = table.getColumnDefaults();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        // types must have at least as many entries as names. defaults may be null or shorter, and
        // columns past its end get no default.
        for (int i = 0; i < names.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(names[i]).append(types[i]);
            if (defaults != null && i < defaults.length) {
                sql.append(" ").append(defaults[i]);
            }
        }
        db.execSQL(sql.append(")").toString());
    }
}
