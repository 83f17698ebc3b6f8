/*
 * Stand-in for the car system's account token cipher (the Mos car account service hands the token
 * and user id encrypted with its own key, which only exists on the car). Here the text comes in
 * plain and is passed on unchanged.
 */
package com.zaltatro.common.utils;

public final class TokenCipher {

    private TokenCipher() {
    }

    public static String decrypt(String src) {
        return src;
    }
}
