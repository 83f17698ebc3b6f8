package com.zaltatro.android.common.utils;

/**
 * Helpers for song lists.
 */
public class MusicUtils {

    /**
     * Order of two pinyin sort keys: names starting with a letter come before the rest, then
     * alphabetical ignoring case; null counts as "".
     */
    public static int compareString(String a, String b) {
        String x = a == null ? "" : a;
        String y = b == null ? "" : b;
        boolean xLetter = x.length() > 0 && Character.isLetter(x.charAt(0)) && x.charAt(0) < 128;
        boolean yLetter = y.length() > 0 && Character.isLetter(y.charAt(0)) && y.charAt(0) < 128;
        if (xLetter != yLetter) {
            return xLetter ? -1 : 1;
        }
        return x.compareToIgnoreCase(y);
    }
}
