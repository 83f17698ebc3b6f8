package com.zaltatro.android.download;

import android.text.TextUtils;

/**
 * Downloads of the phone pages.
 */
public class DownloadManager {

    /** A song hash is the 32 hex digits of the file's MD5; anything else names no file to download. */
    public static boolean isInvalidHash(String hash) {
        if (TextUtils.isEmpty(hash) || hash.length() != 32) {
            return true;
        }
        for (int i = 0; i < hash.length(); i++) {
            if (Character.digit(hash.charAt(i), 16) < 0) {
                return true;
            }
        }
        return false;
    }
}
