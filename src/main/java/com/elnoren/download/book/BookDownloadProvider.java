/*
 * Queues book and cover downloads on one background thread, so they run strictly one after
 * another. A book is written to books/<ssid> under the app's files directory and is added to the
 * shelf only after its file is fully written. init and start must come before download or
 * downloadCover, because both submit to the executor that start creates. Listeners are kept per
 * ssid and looked up when the task runs, not when it is queued.
 */
package com.elnoren.download.book;

import android.content.Context;

import com.elnoren.document.Book;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bookshelf.BookShelfDao;
import download.DownloadCallback;
import okhttp3.Request;
import okhttp3.Response;
import util.HttpUtils;

/**
 * Downloads books to the shelf (files/books/ssid) and their covers, one at a time.
 */
public class BookDownloadProvider {

    private Context context;
    private ExecutorService executor;
    /**
     * Holds one listener per ssid; downloading the same ssid again replaces the earlier listener.
     */
    private final Map<String, DownloadCallback> listeners = new HashMap<>();

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public boolean isStarted() {
        return executor != null;
    }

    /**
     * Tasks already queued still run after shutdown; a later start creates a new executor.
     */
    public void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Removes the entry only while the ssid still maps to this listener, so a newer listener for
     * the same book is kept.
     */
    public void removeListener(String ssid, DownloadCallback listener) {
        listeners.remove(ssid, listener);
    }

    /** The book's file is fetched from pdzUrl; once complete it is put on the shelf. */
    public void download(Book book, BookShelfDao shelf, DownloadCallback listener) {
        listeners.put(book.ssid, listener);
        executor.execute(() -> {
            // Looked up at run time, so a listener removed while the task waited in the queue is
            // not called.
            DownloadCallback callback = listeners.get(book.ssid);
            if (callback != null) {
                callback.onStart(book.title);
            }
            if (fetch(book.pdzUrl, new File(new File(context.getFilesDir(), "books"), book.ssid))) {
                shelf.insert(book);
                callback = listeners.get(book.ssid);
                if (callback != null) {
                    callback.onCompleted(book.title);
                }
            }
        });
    }

    public void downloadCover(Context context, String ssid, String url, String path) {
        executor.execute(() -> fetch(url, new File(path)));
    }

    private static boolean fetch(String url, File file) {
        file.getParentFile().mkdirs();
        try (Response response = HttpUtils.client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // Deletes the partly written file so no truncated copy is left, then rethrows to
                // the outer catch, which returns false.
                file.delete();
                throw e;
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
