/*
 * Abstract description of a SQLite table. Each subclass supplies its name, columns, column types
 * and primary keys. onUpgrade returns false unless a subclass overrides it. The type constants
 * begin with a space, like the type strings UnitTable returns.
 */
package app.book;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public abstract class BaseTable implements BaseColumns {
    public static final String TEXT_TYPE = " text";
    public static final String INTEGER_TYPE = " integer";
    public static final String BLOB_TYPE = " blob";

    public abstract String getTableName();

    public abstract String[] getColumns();

    public abstract String[] getColumnTypes();

    public abstract String[] getPrimaryKeys();

    /**
     * @return whether this table handled the schema upgrade itself
     */
    public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        return false;
    }
}
