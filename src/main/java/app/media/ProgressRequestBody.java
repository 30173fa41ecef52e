/*
 * Wraps a file as an OkHttp request body that streams it in 2048-byte chunks and reports upload
 * progress on the main thread after each chunk. contentLength comes from the file size, and
 * contentType comes from an inner octet-stream body that is otherwise unused.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    public final RequestBody body;
    public final File file;

    public final UploadProgressListener listener;

    public static final int BUFFER_SIZE = 2048;

    public Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, final UploadProgressListener listener) {
        this.file = file;
        this.body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        final long fileLength = file.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream in = new FileInputStream(file);
        long loaded = 0;
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                // The anonymous Runnable needs a final copy of the running total. A 5000-byte file
                // gives callbacks at 2048, 4096 and 5000, and only the last one has done set to
                // true. An empty file posts no callback at all.
                final long finalLoaded = loaded + read;
                loaded += read;
                bufferedSink.write(buffer, 0, read);
                // Callbacks are posted to the main thread, so they may run after writeTo has
                // returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(finalLoaded, fileLength, finalLoaded == fileLength);
                    }
                });
            }
        } finally {
            in.close();
        }
    }
}
