/*
 * Plain bean for a bookshelf entry. Its fields are public and also have matching getters and
 * setters, so callers may use either form. ssId is the identifier; the others hold the title,
 * author, a type code, a path, an md5 value and a page URL. Nothing is checked, and each field
 * starts as null or zero.
 */
package com.elnoren.reader.pdz.bean;

/**
 * A book on the bookshelf, known by its ssid.
 */
public class Book {

    public String ssId;
    public String title;
    public String author;
    public int bookType;
    public String bookPath;
    public String md5;
    public String pageUrl;

    public String getSsId() {
        return ssId;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
