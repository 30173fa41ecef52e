/*
 * A lazily created singleton over one BookShelfStore, opened with the AccountManager2 context.
 * loadBook turns the stored row map for an ssid into a new Book. updateBookFromFile puts an ssid
 * read from the book file onto the book and saves it. copyBookFields overwrites one Book from
 * another. hasBook and deleteBook pass straight through to the store.
 */
package app.book;

import android.text.TextUtils;

import com.elnoren.reader.pdz.bean.Book;

import account.AccountManager2;

import bookshelf.BookShelfStore;

import java.io.File;
import java.util.Map;

import schedulesync.ScheduleSyncHelper;

import schedulelabel.ScheduleLabelDao;

import util.StringUtils2;

public class BookManager {
    public BookShelfStore storage;
    /**
     * volatile so that an instance written inside the lock is fully visible to threads that read
     * it without locking.
     */
    public static volatile BookManager instance;

    public BookManager() {
        this.storage = new BookShelfStore(AccountManager2.getInstance().getContext());
    }

    public static BookManager getInstance() {
        if (null == instance) {
            synchronized (BookManager.class) {
                if (null == instance) {
                    instance = new BookManager();
                }
            }
        }
        return instance;
    }

    public Book loadBook(String ssid) {
        Map<String, Object> bookMap = storage.queryBook(ssid);
        if (null == bookMap) {
            return null;
        }
        Book book = new Book();
        book.setSsId((String) bookMap.get("ssid"));
        book.setTitle((String) bookMap.get("title"));
        book.setAuthor((String) bookMap.get("author"));
        book.setBookType((Integer) bookMap.get("booktype"));
        // The path comes from the row only when the new Book has no path yet.
        if (TextUtils.isEmpty(book.getBookPath())) {
            book.setBookPath((String) bookMap.get("bookpath"));
        }
        book.setMd5((String) bookMap.get("md5"));
        book.setPageUrl((String) bookMap.get("pageurl"));
        return book;
    }

    public void updateBookFromFile(ScheduleLabelDao bookStorage) {
        Book book = bookStorage.getBook();
        // A null book path makes the File constructor throw NullPointerException.
        File file = new File(book.getBookPath());
        String ssid = ScheduleSyncHelper.readSsid(file);
        // Nothing is saved when no ssid is read; otherwise the title becomes the full file name,
        // extension included.
        if (!TextUtils.isEmpty(ssid)) {
            book.setSsId(ssid);
            book.setTitle(file.getName());
            storage.saveBook(bookStorage);
        }
    }

    public boolean hasBook(String ssid) {
        return storage.containsBook(ssid);
    }

    public void copyBookFields(Book book, Book dbBook) {
        book.setSsId(dbBook.getSsId());
        book.setTitle(dbBook.getTitle());
        book.setAuthor(dbBook.getAuthor());
        book.setBookType(dbBook.getBookType());
        // Unlike the other fields, a non-blank path already on the target is kept.
        if (StringUtils2.isBlank(book.getBookPath())) {
            book.setBookPath(dbBook.getBookPath());
        }
        book.setMd5(dbBook.getMd5());
        book.setPageUrl(dbBook.getPageUrl());
    }

    public void deleteBook(ScheduleLabelDao bookStorage) {
        storage.deleteBook(bookStorage);
    }

}
