package encryption;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cache.CacheDirectoryManager;

/**
 * Stand-in for the video download module's file encryption (not part of this app). Its format
 * here: an encrypted file starts with the bytes "ENCV" and holds the video with every byte
 * inverted. decrypt writes the plain video to the cache file temp/a1b2c3d4e5f6g7h8j9k0x.
 */
public class EncryptionHelper {

    private static final byte[] HEADER = {'E', 'N', 'C', 'V'};
    private static final EncryptionHelper instance = new EncryptionHelper();

    public static EncryptionHelper getInstance() {
        return instance;
    }

    public boolean isEncrypted(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        byte[] head = new byte[HEADER.length];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == HEADER.length && java.util.Arrays.equals(head, HEADER);
        }
    }

    public String decrypt(Context context, String path) throws IOException {
        File dir = CacheDirectoryManager.getCache(context, "temp").getDirectory();
        dir.mkdirs();
        File out = new File(dir, "a1b2c3d4e5f6g7h8j9k0x");
        try (InputStream in = new FileInputStream(path); OutputStream os = new FileOutputStream(out)) {
            in.skip(HEADER.length);
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                for (int i = 0; i < n; i++) {
                    buffer[i] = (byte) ~buffer[i];
                }
                os.write(buffer, 0, n);
            }
        }
        return out.getAbsolutePath();
    }

    public void deleteDecryptedFile(String path) {
        new File(path).delete();
    }
}
