/*
 * Encrypts text with DES under a key read from a Java system property and returns the cipher text
 * as Base64. encrypt asks cipher for a ready Cipher and passes a null straight through when the
 * property is missing or too short. cipher can also be called directly with Cipher.DECRYPT_MODE to
 * read such text back.
 */
package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption of request keys. The key argument names the setting (a Java system property)
 * that holds the key; the app carries no key itself.
 */
public class CryptoUtil {

    /** Base64 of the DES cipher text, or null when the setting is not given. */
    public static String encrypt(String text, String keyName) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, keyName);
        // NO_WRAP keeps the Base64 on one line, with no line breaks.
        return cipher == null ? null
                : Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** The DES cipher under the key of the setting keyName, or null when it is not given. */
    public static Cipher cipher(int mode, String keyName) throws Exception {
        String key = System.getProperty(keyName);
        // Under eight characters there is not enough text for a DES key, so null is returned
        // instead of an exception.
        if (key == null || key.length() < 8) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // Only the first eight characters feed the key, so two properties that differ after the
        // eighth give the same cipher.
        cipher.init(mode, new SecretKeySpec(key.substring(0, 8).getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher;
    }
}
