/*
 * Two file helpers: recursive deletion, and copying a stream to a file with progress reporting.
 */
package fileio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.LongConsumer;

public class FileUtils {

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so those go straight to
        // the delete below. Children are deleted first because a folder must be empty before it
        // can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Writes the stream to the file and closes it; progress, if given, hears the bytes written.
     */
    public static void copyStreamToFile(String path, InputStream in, LongConsumer progress) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // Both the caller's stream and the output are closed even when a read or write throws, and
        // an existing file is truncated. Progress is cumulative: a 20000-byte stream read in full
        // buffers reports 8192, 16384, then 20000.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long written = 0;
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                written += n;
                if (progress != null) {
                    progress.accept(written);
                }
            }
        }
    }
}
