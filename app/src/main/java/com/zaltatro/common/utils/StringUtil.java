package com.zaltatro.common.utils;

import java.util.Locale;

/**
 * StringUtils under the name some callers use, plus the request-parameter form of values.
 */
public class StringUtil extends StringUtils {

    /** The machine id as sent to servers: trimmed, lower case, "" when unknown. */
    public static String formatMid(String mid) {
        return mid == null ? "" : mid.trim().toLowerCase(Locale.US);
    }
}
