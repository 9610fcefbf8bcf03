/*
 * Turns text into Base64 AES cipher text and back with a key text, building a fresh cipher through
 * cipher() for each call. Encoding and decoding must be given the same key text, since both hash
 * it the same way into the AES key.
 */
package com.renratro.easy_car.common.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a key made from the SHA-256 of the given key text. The cipher text
 * is Base64 without line breaks. Both methods return null when the text cannot be handled.
 */
public class CyptoUtils {
    /**
     * Any failure, including a null key or text, is caught and turns into null.
     */
    public static String encode(String key, String text) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Bad Base64, a wrong block length or a failed padding check throws inside and comes back as
     * null.
     */
    public static String decode(String key, String text) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // SHA-256 always yields 32 bytes, so any key text, long or short, gives a 256-bit AES key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, "AES"));
        return cipher;
    }
}
