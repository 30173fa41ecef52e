/*
 * Holds a book's link, title, cover image link and content text as strings, each returned
 * unchanged by its getter.
 */
package com.elnoren.mobile.attachment.model;

/**
 * A book attached to a message.
 */
public class AttBook {

    public String bookUrl;
    public String bookTitle;
    public String bookCoverUrl;
    public String bookContent;

    public String getBookUrl() {
        return bookUrl;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public String getBookContent() {
        return bookContent;
    }
}
