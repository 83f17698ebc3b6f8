package com.zaltatro.common.useraccount.utils;

/**
 * Checks of what users type on the account pages: the length of a name (a Chinese character
 * counts as two) and the characters a password may hold.
 */
public class InputCheckUtil {

    /** Length with each character outside ASCII counted twice; null is 0. */
    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /** A password holds only visible ASCII characters (no spaces, no Chinese). */
    public static boolean hasIllegalPasswordChar(String password) {
        if (password == null) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c <= ' ' || c >= 0x7f) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasInvalidChars(String password) {
        return hasIllegalPasswordChar(password);
    }
}
