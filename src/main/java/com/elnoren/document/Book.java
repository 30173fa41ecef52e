/*
 * Holds a book's fields and turns some of them into form pairs for a request. getBookType maps a
 * file extension, ignoring case, to the numeric type kept in bookType.
 */
package com.elnoren.document;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * A book of the library: its title and download state (0 none, 1 paused, 2 completed), and for a
 * book of the shelf its source, id (ssid), file address and type, cover and page.
 */
public class Book {

    public String title;
    public int completed;
    public int book_source;
    public String ssid;
    public String bookProtocol;
    public int bookType;
    public String cover;
    public String pageUrl;
    public String pdzUrl;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /** The type of a file extension such as ".pdf"; -1 when unknown. */
    public static int getBookType(String fileExt) {
        // The extension is lowercased first so that ".PDF" matches. For example, ".EPUB" becomes
        // ".epub" and returns 3, while ".doc" returns -1. A null extension throws
        // NullPointerException.
        switch (fileExt.toLowerCase()) {
            case ".pdz":
                return 0;
            case ".pdf":
                return 1;
            case ".epub":
                return 3;
            case ".txt":
                return 4;
            default:
                return -1;
        }
    }

    public List<NameValuePair> toNameValuePairs() {
        List<NameValuePair> pairs = new ArrayList<>();
        // completed, cover, pageUrl and pdzUrl are not sent. bookProtocol goes out under the key
        // url, and a null field gives a pair with a null value.
        pairs.add(new BasicNameValuePair("ssid", ssid));
        pairs.add(new BasicNameValuePair("title", title));
        pairs.add(new BasicNameValuePair("source", String.valueOf(book_source)));
        pairs.add(new BasicNameValuePair("bookType", String.valueOf(bookType)));
        pairs.add(new BasicNameValuePair("url", bookProtocol));
        return pairs;
    }
}
