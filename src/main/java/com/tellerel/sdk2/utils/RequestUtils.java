/*
 * Encodes request bodies and signs: AES/ECB/PKCS5 under one fixed key, Base64 without line breaks,
 * lowercase hex MD5, and Unix seconds.
 */
package com.tellerel.sdk2.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RequestUtils {
    // placeholder: the key the platform's server shares with the SDK is not part of this project
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    /**
     * A fresh Cipher per call, so none is shared between threads; the key's UTF-8 bytes must be
     * 16, 24 or 32 long or init throws.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES"));
        return cipher;
    }

    /**
     * Padding rounds up to 16-byte blocks: 20 bytes of JSON become 32 bytes, then 44 Base64
     * characters; any exception yields an empty string.
     */
    public static String aesEcb(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return the plain text, or the data as it came when it does not decrypt
     */
    public static String aesEcbDecode(String data) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return data;
        }
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Each signed byte prints as two hex digits, e.g. -1 gives ff, so the 16-byte
                // digest becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getTime() {
        // Whole seconds, truncated: 5999 ms gives "5".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
