package com.zaltatro.ultimatetv.util;

import android.util.Base64;

/**
 * Base64 of the server's encoded contents (lyrics, accompaniment data).
 */
public class Base64Util {

    /** The bytes of a Base64 text; empty for null or text that does not decode. */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
