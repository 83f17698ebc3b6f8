/*
 * Hashes text or bytes with MD5 and formats the 16-byte digest as 32 lowercase hex digits. Text is
 * encoded first, UTF-8 by default.
 */
package com.zaltatro.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of text, as 32 lowercase hex digits. */
public class Md5Helper {

    public static String getMd5(String text) {
        return getMd5(text, "UTF-8");
    }

    public static String getMd5(String text, String charset) {
        // Null text gives "" rather than a digest.
        if (text == null) {
            return "";
        }
        // An unknown charset name makes Charset.forName throw.
        return getMd5(text.getBytes(Charset.forName(charset)));
    }

    public static String getMd5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble first; & 0xF drops sign extension, so byte -1 gives 15 and 15,
                // written "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
