package com.zaltatro.common.useraccount.utils;

import java.util.Map;

/**
 * Helpers of the login page: the saved account list as one string, and the password rule.
 */
public class PasswordUtils {

    /** "name=value" pairs joined by ";" (the form the login page saves its account list in). */
    public static String mapToString(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    /** The text holds a character other than letters and digits. */
    public static boolean containsSpecialChar(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isLetterOrDigit(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
