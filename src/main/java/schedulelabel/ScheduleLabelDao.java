/*
 * Wraps one Book: the constructor stores it unchecked, so it may be null, and getBook returns that
 * same reference.
 */
package schedulelabel;

import com.elnoren.reader.pdz.bean.Book;

/**
 * Hands a book to the bookshelf storage.
 */
public class ScheduleLabelDao {

    public final Book book;

    public ScheduleLabelDao(Book book) {
        this.book = book;
    }

    public Book getBook() {
        return book;
    }
}
