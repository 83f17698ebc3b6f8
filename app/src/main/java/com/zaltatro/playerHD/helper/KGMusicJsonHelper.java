package com.zaltatro.playerHD.helper;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;

import org.json.JSONObject;

/**
 * Reads the optional fields of a song's JSON entry (MV, m4a, album, 320 files) into the song.
 * Keys the entry lacks leave the song's values as they are.
 */
public class KGMusicJsonHelper {

    public static void fillExtraFields(KGMusic song, JSONObject json) {
        if (song == null || json == null) {
            return;
        }
        String mvHash = json.optString("mvhash");
        if (!TextUtils.isEmpty(mvHash)) {
            song.setMvHashValue(mvHash);
        }
        String m4aHash = json.optString("m4ahash");
        if (!TextUtils.isEmpty(m4aHash)) {
            song.setM4aHash(m4aHash);
            song.setM4aSize(json.optLong("m4afilesize"));
        }
        String hash320 = json.optString("320hash");
        if (!TextUtils.isEmpty(hash320)) {
            song.setHash320(hash320);
            song.setSize320(json.optLong("320filesize"));
        }
        long albumId = json.optLong("album_id", -1);
        if (albumId > 0) {
            song.setAlbumId(albumId);
        }
    }
}
