/*
 * Stores shelf membership as a string set of ssids in the bookshelf preferences file; insert adds
 * a book's ssid, and isExist checks a key against that set.
 */
package bookshelfimpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.document.Book;

import java.util.HashSet;
import java.util.Set;

import bookshelf.BookShelfDao;
import prefs.SharedPrefs;

/**
 * The shelf kept on the device: the ssids of its books.
 */
public class BookShelfDaoImpl implements BookShelfDao {

    private final SharedPreferences preferences;

    public BookShelfDaoImpl(Context context) {
        preferences = SharedPrefs.getPreferences(context, "bookshelf");
    }

    @Override
    public boolean isExist(String key) {
        return preferences.getStringSet("books", new HashSet<>()).contains(key);
    }

    @Override
    public void insert(Book book) {
        // The set returned by getStringSet must not be modified, so a copy is changed and written
        // back; editing the returned set in place is not reliably saved.
        Set<String> books = new HashSet<>(preferences.getStringSet("books", new HashSet<>()));
        books.add(book.ssid);
        preferences.edit().putStringSet("books", books).apply();
    }
}
