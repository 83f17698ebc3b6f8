/*
 * Stand-in for the tablet edition's song server, which gave the download address of a net song by
 * its hash and file type (the old tablet music service can't be had): it asks the music server
 * (its stand-in, reached through the base-URL setting) for the song's play addresses, the tablet's
 * hash being the server's song id; high quality (mp3) takes the HQ address, low (m4a) the plain one.
 */
package com.zaltatro.playerHD.net;

import com.zaltatro.ultimatetv.api.SongUrlApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongUrl;

import io.reactivex.schedulers.Schedulers;

public final class SongAddressServer {

    private SongAddressServer() {
    }

    /** The address to download the song (hash, file type) from; null: not known. */
    public static String getSongUrl(String hash, String ext) {
        if (hash == null || hash.length() == 0) {
            return null;
        }
        try {
            // the request runs on an io thread; the caller waits for its answer
            Response<SongUrl> answer = SongUrlApi.getSongUrlWithoutToken(hash)
                    .subscribeOn(Schedulers.io()).blockingFirst();
            SongUrl url = answer == null ? null : answer.getData();
            if (url == null) {
                return null;
            }
            String address = "mp3".equalsIgnoreCase(ext) ? url.songUrlHq : url.songUrl;
            return address == null || address.length() == 0 ? null : address;
        } catch (RuntimeException e) {
            // no answer from the server
            return null;
        }
    }
}
