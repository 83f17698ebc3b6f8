package com.zaltatro.android.common.utils;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

/**
 * Playlist ids handed out in encrypted form (anything but the plain numeric id) and the plain id each stands for,
 * once a request has resolved it.
 */
public final class EncryptedIdUtils {

    private static final String KEY_PREFIX = "decrypted_id_";

    private EncryptedIdUtils() {
    }

    public static boolean isEncryptedId(String id) {
        return !TextUtils.isEmpty(id) && !TextUtils.isDigitsOnly(id);
    }

    public static void saveDecryptedId(String encryptedId, String decryptedId) {
        if (isEncryptedId(encryptedId) && !TextUtils.isEmpty(decryptedId)) {
            MMKV.defaultMMKV().encode(KEY_PREFIX + encryptedId, decryptedId);
        }
    }
}
