/*
 * Turns an encoded payload back into text: it Base64-decodes the payload with the given flags,
 * decrypts the bytes with a cipher that CryptoUtil builds for the named key, and reads the result
 * as UTF-8.
 */
package com.elnoren.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import util.CryptoUtil;

/**
 * Decodes the payload of a borrow-machine code: Base64 of DES cipher text under the key that the
 * setting named by keyName holds (see CryptoUtil).
 */
public class Security {

    /** The plain text, or null without the key or for a payload that does not decode. */
    public String Decode(String payload, String keyName, int flags) {
        try {
            // A null cipher returns null before any decoding is tried.
            Cipher cipher = CryptoUtil.cipher(Cipher.DECRYPT_MODE, keyName);
            return cipher == null ? null : new String(cipher.doFinal(Base64.decode(payload, flags)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
