/*
 * Checks whether a URI can be read by actually trying to reach it.
 */
package qb;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * Whether a file or content URI can still be read.
 */
public class UriUtils {

    public static boolean isUriAccessible(Context context, Uri uri) {
        // File URIs are checked on disk as a readable regular file; any other scheme goes through
        // the content resolver.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.isFile() && file.canRead();
        }
        // Opening and closing the stream is the test itself; any exception during either answers
        // false.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }
}
