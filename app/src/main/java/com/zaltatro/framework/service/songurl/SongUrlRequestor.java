package com.zaltatro.framework.service.songurl;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.filemanager.protocol.BaseSongUrlInfo;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.ultimatetv.api.SongUrlApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongUrl;

/**
 * Asks the song server for the play address of a song known by its hash (the song's net id comes
 * from the song table). request() blocks: call it off the main thread.
 */
public class SongUrlRequestor {

    private final String hash;

    /** quality: the server answers the address of the quality the account may play. */
    public SongUrlRequestor(String hash, int quality) {
        this.hash = hash;
    }

    /** The song's address; null when the song is unknown or the server gives none. */
    public BaseSongUrlInfo request() {
        KGMusic music = KGMusicCursorParser.getMusicByHash(hash);
        if (music == null) {
            return null;
        }
        long id = music.getMusicId() > 0 ? music.getMusicId() : music.getSongId();
        if (id <= 0) {
            return null;
        }
        try {
            Response<SongUrl> response = SongUrlApi.getSongUrlWithoutToken(String.valueOf(id)).blockingFirst();
            SongUrl data = response.getData();
            if (!response.isSuccess() || data == null || TextUtils.isEmpty(data.getSongUrl())) {
                return null;
            }
            return new Info(hash, data);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static class Info extends BaseSongUrlInfo {
        Info(String hash, SongUrl data) {
            this.hash = hash;
            this.url = data.getSongUrl();
            this.urls.add(data.getSongUrl());
            this.songName = data.getSongName();
            this.singerName = data.getSingerName();
            this.timeLength = data.getDuration();
        }
    }
}
