package com.zaltatro.framework.fix.local;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.framework.database.SongDao;

import java.util.List;

/**
 * Fixes songs that have no download source of their own (local files without a server hash):
 * each is matched by track name and singer with the net songs the app has stored, and takes that
 * song's hash. Fixed songs have status / resource state 1, songs that find no match 2.
 */
public class LocalMusicFixer {

    public static final int STATE_FIXED = 1;
    public static final int STATE_NO_SOURCE = 2;

    /** A fixed copy of the song (status 1 when it has a download source), or null for null. */
    public static LocalMusic fix(LocalMusic music) {
        if (music == null) {
            return null;
        }
        LocalMusic fixed = music.copy();
        if (music.getIsServerHash() == 1 && !TextUtils.isEmpty(music.getHashValue())) {
            fixed.setStatus(STATE_FIXED);
            return fixed;
        }
        KGSong match = SongDao.findNetSong(music.getTrackName(), music.getArtistName());
        if (match != null) {
            fixed.setHashValue(match.getHashValue());
            fixed.setIsServerHash(1);
            fixed.setStatus(STATE_FIXED);
        } else {
            fixed.setStatus(STATE_NO_SOURCE);
        }
        return fixed;
    }

    /** Fixes the songs in place: resource state 1 with the matched hash, or 2. */
    public static void fixMusics(List<KGMusic> musics) {
        if (musics == null) {
            return;
        }
        for (KGMusic music : musics) {
            if (music == null) {
                continue;
            }
            if (music.getIsServerHash() == 1 && !TextUtils.isEmpty(music.getHashValue())) {
                music.setResourceState(STATE_FIXED);
                continue;
            }
            KGSong match = SongDao.findNetSong(music.getTrackName(), music.getArtistName());
            if (match != null) {
                music.setHashValue(match.getHashValue());
                music.setIsServerHash(1);
                music.setResourceState(STATE_FIXED);
            } else {
                music.setResourceState(STATE_NO_SOURCE);
            }
        }
    }
}
