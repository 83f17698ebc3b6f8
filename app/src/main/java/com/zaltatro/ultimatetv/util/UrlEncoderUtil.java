package com.zaltatro.ultimatetv.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes text for query values.
 */
public class UrlEncoderUtil {

    public static String encode(String text) {
        return encode(text, "utf-8");
    }

    /** The text encoded in the charset; "" for null, the text itself for an unknown charset. */
    public static String encode(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
