package com.zaltatro.common.utils;

import android.text.TextUtils;

import com.zaltatro.android.auto.db.KugouAutoDatabase;

/**
 * Whether a song is among the signed-in user's favourite songs (the FavSong table).
 */
public class FavoriteUtils {

    public static boolean isFavorite(String songId) {
        if (TextUtils.isEmpty(songId)) {
            return false;
        }
        return KugouAutoDatabase.getInstance().getSongDao().getSong(songId) != null;
    }
}
