/*
 * A "file" Uri gives its own path. Any other Uri is copied into a new temp file in the cache
 * directory with the "uri" prefix and the default ".tmp" suffix. Each call makes a new file, and
 * nothing here deletes it.
 */
package core;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file path for a Uri: a file Uri's own path, else a copy of the content in the cache.
 */
public class UriPathResolver {

    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = File.createTempFile("uri", null, context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 (or 0); both streams close when the try
            // block ends.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
