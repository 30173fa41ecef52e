/*
 * Abstract book-download callback, told the book's info when it starts and when it completes.
 */
package download;

/**
 * What a book download reports.
 */
public abstract class DownloadCallback {

    public abstract void onStart(String bookInfo);

    public abstract void onCompleted(String bookInfo);
}
