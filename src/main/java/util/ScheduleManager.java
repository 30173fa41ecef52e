/*
 * Small hooks for bookshelf events: a log line when a channel opens, creating the books and covers
 * folders in the app's files directory, and a POST of a book record that runs in the background
 * and is not waited for.
 */
package util;

import android.content.Context;

import com.elnoren.android.log.AppLogger;

import java.io.File;
import java.util.Map;

/**
 * Records what the user opened.
 */
public class ScheduleManager {

    public static void onChannelOpened(Context context) {
        AppLogger.getInstance().i("record", "channel opened");
    }

    /** Makes the shelf's folders. */
    public static void prepare(Context context) {
        // mkdirs does nothing for folders that already exist, so this may run on every start.
        new File(context.getFilesDir(), "books").mkdirs();
        new File(context.getFilesDir(), "covers").mkdirs();
    }

    /** Reports a book added to the shelf to the record server, in the background. */
    public static void saveBookRecord(Context context, Map<String, String> fields) {
        // fields is read on the new thread, so the caller must not change the map afterwards. The
        // result of the post is dropped, so a failed report goes unnoticed.
        new Thread(() -> HttpUtils.post("https://mobile.example/apis/book/record", fields)).start();
    }
}
