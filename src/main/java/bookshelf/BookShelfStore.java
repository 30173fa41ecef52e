/*
 * Keeps books in a local SQLite table keyed by ssid, through a private SQLiteOpenHelper. Saving
 * reads the Book out of a ScheduleLabelDao and writes it with replace-on-conflict, so saving the
 * same ssid twice leaves one row holding the latest values. Deleting also goes by that ssid.
 * queryBook returns a row as a map from column name to value, and containsBook is a null check on
 * that map.
 */
package bookshelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.reader.pdz.bean.Book;

import java.util.HashMap;
import java.util.Map;

import schedulelabel.ScheduleLabelDao;

/**
 * The books of the local bookshelf, in a table of this device.
 */
public class BookShelfStore {

    public static final String TABLE = "books";
    /**
     * The order of COLUMNS matters because queryBook reads cursor column i under the name
     * COLUMNS[i].
     */
    public static final String[] COLUMNS = {"ssid", "title", "author", "booktype", "bookpath", "md5", "pageurl"};

    public final SQLiteOpenHelper helper;

    public BookShelfStore(Context context) {
        helper = new SQLiteOpenHelper(context, "bookshelf.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // ssid is the primary key, which is what makes CONFLICT_REPLACE overwrite an
                // existing row instead of adding one.
                db.execSQL("CREATE TABLE books (ssid text PRIMARY KEY, title text, author text, booktype integer,"
                        + " bookpath text, md5 text, pageurl text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The stored row of that book by column name, or null.
     */
    public Map<String, Object> queryBook(String ssid) {
        // An ssid with no row gives null, and try-with-resources closes the cursor on every path.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, "ssid = ?", new String[]{ssid}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < COLUMNS.length; i++) {
                // Null cells map to null, INTEGER cells such as booktype map to an Integer, and
                // every other cell is read with getString.
                row.put(COLUMNS[i], cursor.isNull(i) ? null : cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getInt(i) : cursor.getString(i));
            }
            return row;
        }
    }

    public boolean containsBook(String ssid) {
        return queryBook(ssid) != null;
    }

    public void saveBook(ScheduleLabelDao bookStorage) {
        Book book = bookStorage.getBook();
        ContentValues values = new ContentValues();
        values.put("ssid", book.getSsId());
        values.put("title", book.getTitle());
        values.put("author", book.getAuthor());
        values.put("booktype", book.getBookType());
        values.put("bookpath", book.getBookPath());
        values.put("md5", book.getMd5());
        values.put("pageurl", book.getPageUrl());
        // CONFLICT_REPLACE deletes any row that has the same ssid and then inserts this one.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteBook(ScheduleLabelDao bookStorage) {
        helper.getWritableDatabase().delete(TABLE, "ssid = ?", new String[]{bookStorage.getBook().getSsId()});
    }
}
