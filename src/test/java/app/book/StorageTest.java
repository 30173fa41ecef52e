/*
 * Robolectric tests of storage. They cover BookManager saving, loading and deleting books keyed by
 * the ssid taken from the file name, and the file and no-op caches from CacheFactory. They also
 * cover table upgrades and column defaults on a bare in-memory SQLite database, and the praise DAO
 * on an in-memory Room database. BookManager is a singleton, so tearDown clears its instance to
 * keep one test's books out of the next.
 */
package app.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.elnoren.mobile.study.home.mainpage.bean.PraiseItem;
import com.elnoren.reader.pdz.bean.Book;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.cache.Cache;
import app.cache.CacheFactory;
import app.praise.db.PraiseDaoImpl;
import app.praise.db.PraiseDatabase;
import app.resource.table.CourseResourceTable;
import app.resource.table.HomeResourceDbTable;
import app.unit.table.UnitTable;
import database.DbUtils;
import schedule.ScheduleTimeUtils;
import schedulelabel.ScheduleLabelDao;

/**
 * The bookshelf, the caches, the table schemas and the praise records.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The next getInstance then builds a fresh manager.
        BookManager.instance = null;
    }

    /**
     * Builds a book of type 2 titled T followed by the ssid. Tests pass a null ssid so that
     * BookManager derives the ssid from the path.
     */
    private static Book book(String ssid, String path) {
        Book book = new Book();
        book.setSsId(ssid);
        book.setTitle("T" + ssid);
        book.setBookType(2);
        book.setBookPath(path);
        return book;
    }

    @Test
    public void booksAreSavedLoadedAndDeletedBySsid() {
        BookManager manager = BookManager.getInstance();
        File file = new File(app.getFilesDir(), "12345.pdz");
        // The file is never created; only its path is used, and the name 12345.pdz yields the ssid
        // 12345.
        manager.updateBookFromFile(new ScheduleLabelDao(book(null, file.getPath())));
        Book loaded = manager.loadBook("12345");
        // The saved title is the file name, not the Tnull that the helper set, so
        // updateBookFromFile overwrites the title from the file.
        assertEquals("12345.pdz", loaded.getTitle());
        assertEquals(2, loaded.getBookType());
        assertEquals(file.getPath(), loaded.getBookPath());
        assertTrue(manager.hasBook("12345"));
        // An unknown ssid loads null rather than throwing.
        assertNull(manager.loadBook("x"));

        // a file whose name holds no ssid is not saved
        manager.updateBookFromFile(new ScheduleLabelDao(book(null, new File(app.getFilesDir(), "notes.pdf").getPath())));
        // The check uses the base name notes, the key the book would have had if it had been
        // saved.
        assertFalse(manager.hasBook("notes"));

        Book copy = book("1", "/own/path");
        // copyBookFields overwrites the ssid of copy with 12345 but keeps its non-blank bookPath,
        // /own/path.
        manager.copyBookFields(copy, loaded);
        assertEquals("12345", copy.getSsId());
        assertEquals("/own/path", copy.getBookPath());
        Book blank = book("1", " ");
        // A path of one space counts as missing, so the source's path replaces it.
        manager.copyBookFields(blank, loaded);
        assertEquals(file.getPath(), blank.getBookPath());

        // Deleting goes through the same ScheduleLabelDao wrapper as saving and removes the book
        // by its ssid.
        manager.deleteBook(new ScheduleLabelDao(loaded));
        assertFalse(manager.hasBook("12345"));
    }

    @Test
    public void fileCacheKeepsValuesAndNoOpCacheNone() {
        // A second cache from createCache sees the value that the first one stored, so entries
        // outlive the instance that wrote them.
        Cache cache = CacheFactory.createCache(app);
        cache.put("k", new ScheduleTimeUtils());
        assertNotNull(CacheFactory.createCache(app).get("k"));
        assertNull(cache.get("other"));
        // The no-op cache accepts put and keeps nothing.
        Cache none = CacheFactory.createNoOpCache();
        none.put("k", new ScheduleTimeUtils());
        assertNull(none.get("k"));
    }

    private static int columns(SQLiteDatabase db, String table) {
        // SELECT * gives the table's column count even when the table has no rows, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table, null)) {
            return cursor.getColumnCount();
        }
    }

    @Test
    public void oldCourseTablesAreRebuiltFromTheSchema() {
        // SQLiteDatabase.create(null) opens a throwaway in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The table starts with a single column, old, and one row, a schema unlike the current
        // one.
        db.execSQL("CREATE TABLE tb_res_course (old text)");
        db.execSQL("INSERT INTO tb_res_course VALUES ('x')");
        CourseResourceTable table = new CourseResourceTable();
        // Going from version 50 to 51 is an upgrade this table acts on, so upgradeTable returns
        // true and rebuilds the table.
        assertTrue(table.upgradeTable(db, 50, 51));
        // The rebuilt table has exactly the columns of the schema, so the old column is gone.
        assertEquals(table.getColumnNames().length, columns(db, "tb_res_course"));
        // Going from 51 to 52 needs nothing for this table, so upgradeTable returns false.
        assertFalse(table.upgradeTable(db, 51, 52));

        HomeResourceDbTable home = new HomeResourceDbTable();
        // The row below gives only user_id, so reading top_sign back as 0 shows the schema's
        // default for that column.
        DbUtils.createTable(db, home, home.getTableName());
        db.execSQL("INSERT INTO tb_home_resource (user_id) VALUES ('u')");
        try (Cursor cursor = db.rawQuery("SELECT top_sign FROM tb_home_resource", null)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getInt(0));
        }
        // UnitTable's column names and column types must pair one to one.
        assertEquals(new UnitTable().getColumns().length, new UnitTable().getColumnTypes().length);
    }

    @Test
    public void praisedRecommendationsAreKeptPerUser() {
        // allowMainThreadQueries lets the DAO run on the test thread, because Room otherwise
        // refuses queries on the main thread.
        PraiseDatabase db = Room.inMemoryDatabaseBuilder(app, PraiseDatabase.class).allowMainThreadQueries().build();
        try {
            PraiseDaoImpl dao = new PraiseDaoImpl(db);
            PraiseItem item = new PraiseItem();
            item.setPuid("u");
            item.setRecommendId(3);
            dao.insert(item);
            // Inserting the same item twice stores two rows, so inserts do not replace rows with
            // the same puid and recommendId.
            dao.insert(item);
            assertEquals(2, dao.getPraiseItemsByPuid("u").size());
            assertEquals(3, dao.getPraiseItemsByPuid("u").get(0).getRecommendId());
            assertEquals(0, dao.getPraiseItemsByPuid("v").size());
            // The delete returns the number of rows removed, here both duplicates.
            assertEquals(2, dao.deleteByPuidAndRecommendId("u", 3));
            assertEquals(0, dao.getPraiseItemsByPuid("u").size());
        } finally {
            db.close();
        }
    }
}
