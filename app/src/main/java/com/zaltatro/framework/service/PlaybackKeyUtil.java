package com.zaltatro.framework.service;

import android.text.TextUtils;

import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.Locale;

/**
 * Keys of songs: a song's file key starts with its hash (download tasks are keyed "hash_quality"),
 * so a key belongs to the playing song when its hash part is the playing song's hash.
 */
public class PlaybackKeyUtil {

    /** Key of a song: its hash (lower case, with the extension when given); the name without hash. */
    public static String buildKey(String hash, String extName, String name) {
        if (TextUtils.isEmpty(hash)) {
            return name;
        }
        String key = hash.toLowerCase(Locale.US);
        return TextUtils.isEmpty(extName) ? key : key + "." + extName;
    }

    /** Whether the key is of the song playing now. */
    public static boolean isCurrentPlayingKey(String key) {
        String hash = PlaybackServiceUtil.getCurrentHashvalue();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(hash)) {
            return false;
        }
        int end = key.length();
        for (char c : new char[]{'_', '.'}) {
            int i = key.indexOf(c);
            if (i > 0 && i < end) {
                end = i;
            }
        }
        return key.substring(0, end).equalsIgnoreCase(hash);
    }
}
