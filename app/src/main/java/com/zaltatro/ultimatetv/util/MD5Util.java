package com.zaltatro.ultimatetv.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex strings.
 */
public class MD5Util {

    /** Upper-case hex MD5 of the UTF-8 bytes of text ("" for null). */
    public static String getStrMD5(String text) {
        return hex(md5(text)).toUpperCase();
    }

    /** Lower-case hex MD5, as the SDK compares its stored digests. */
    public static String kgMd5(String text) {
        return hex(md5(text));
    }

    /** Lower-case hex MD5 used for the signature and authorisation digests. */
    public static String niu2Sign(String text) {
        return hex(md5(text));
    }

    private static byte[] md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
