package com.zaltatro.common.utils;

/** Lenient conversions of server values. */
public class ConvertUtils {

    /** The number in text, or 0 when it is null or not a whole number. */
    public static long toLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
