package com.zaltatro.framework.service;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Key of a song file to play as the background service's tasks know it: "hash_quality" (lower case
 * hash, with the extension after it when given), the form download tasks are keyed by.
 */
public class PlayKeyUtil {

    public static String buildKey(String hash, String extName, int quality) {
        String key = hash == null ? "" : hash.toLowerCase(Locale.US);
        if (!TextUtils.isEmpty(extName)) {
            key = key + "." + extName;
        }
        return key + "_" + quality;
    }

    public static String makeKey(String hash, String extName, int quality) {
        return buildKey(hash, extName, quality);
    }
}
