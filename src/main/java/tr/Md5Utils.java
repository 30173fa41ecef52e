/*
 * Hashes a string's UTF-8 bytes, or a file's contents, with MessageDigest MD5 and formats the
 * 16-byte digest through one shared hex helper.
 */
package tr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits.
 */
public class Md5Utils {

    public static String md5(String text) {
        try {
            // A null text throws NullPointerException at getBytes.
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is treated as unreachable and rethrown
            // as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file's MD5, or null when it can't be read.
     */
    public static String fileMd5(File file) {
        // try-with-resources closes the stream on every path. A missing file throws
        // FileNotFoundException, which is an IOException, so the method returns null.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads 8 KB at a time, so a large file is never held in memory whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x always prints two digits per byte, negatives included: the byte -1 gives "ff"
            // and 10 gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
