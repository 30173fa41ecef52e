/*
 * Lookup by key and insertion of a Book; implementations decide where the shelf is kept.
 */
package bookshelf;

import com.elnoren.document.Book;

/**
 * The books on the user's shelf.
 */
public interface BookShelfDao {

    /** True when a book with this ssid or key is on the shelf. */
    boolean isExist(String key);

    void insert(Book book);
}
