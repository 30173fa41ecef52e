/*
 * Builds the path of a book's cover, covers/<ssid>.jpg under the app's files directory; it doesn't
 * create the file or check that it exists.
 */
package reader;

import android.content.Context;

import com.elnoren.document.Book;

import java.io.File;

/**
 * Where the shelf keeps a book's cover.
 */
public class ScheduleLogger {

    public static File getCoverFile(Context context, Book book) {
        return new File(new File(context.getFilesDir(), "covers"), book.ssid + ".jpg");
    }
}
