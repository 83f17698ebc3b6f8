/*
 * Converts queue rows to songs and back, one by one. The array methods keep length and order, and
 * turn a null array into an empty one.
 */
package com.zaltatro.framework.service;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

/** Converts between the queue's KGMusicWrapper rows and KGSongs. */
public class WrapperConverter {

    public static KGSong toSong(KGMusicWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        KGSong song;
        // A wrapper built from a KGFile still holds its default empty KGMusic, so it takes this
        // branch too; the field copy below runs only after setKGMusic(null).
        if (wrapper.getKGMusic() != null) {
            song = wrapper.getKGMusic().toKGSong();
        } else {
            song = new KGSong();
            song.setDisplayName(wrapper.getName());
            song.setArtistName(wrapper.getArtist());
            song.setAlbumName(wrapper.getAlbum());
            song.setDuration(wrapper.getDuration());
            song.setHashValue(wrapper.getHash());
        }
        // getFilePath goes through getFile, which may look a file up by hash, so a recorded path
        // overrides the song's path. An empty path does not.
        if (wrapper.getFilePath() != null && wrapper.getFilePath().length() > 0) {
            song.setFilePath(wrapper.getFilePath());
        }
        return song;
    }

    public static KGSong[] toSongs(KGMusicWrapper[] wrappers) {
        if (wrappers == null) {
            return new KGSong[0];
        }
        KGSong[] songs = new KGSong[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            // A null row gives a null song here.
            songs[i] = toSong(wrappers[i]);
        }
        return songs;
    }

    public static KGMusicWrapper[] toWrappers(KGSong[] songs) {
        if (songs == null) {
            return new KGMusicWrapper[0];
        }
        KGMusicWrapper[] wrappers = new KGMusicWrapper[songs.length];
        for (int i = 0; i < songs.length; i++) {
            wrappers[i] = new KGMusicWrapper(songs[i].toKGMusic());
        }
        return wrappers;
    }
}
