package com.zaltatro.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text made safe for a request parameter (URL-encoded) or a file name (characters a file system
 * refuses replaced by '_').
 */
public class FileNameSanitizer {

    /** URL-encodes text as UTF-8; null gives "". */
    public static String encode(String text) {
        return encode(text, "UTF-8");
    }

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

    /** The text with \ / : * ? " < > | and control characters replaced by '_'; null gives "". */
    public static String sanitize(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}
