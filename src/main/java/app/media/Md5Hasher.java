/*
 * Static helpers that hash or encode a byte array in memory; neither keeps any state.
 */
package app.media;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and encodings of file bytes: MD5 as 32 lower-case hex digits, and Base64 text.
 */
public class Md5Hasher {

    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // The %02x format pads each byte to two digits and treats it as unsigned, so the
                // 16 digest bytes give exactly 32 characters; for example, byte 0x0a becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The bytes as one line of Base64.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
