package com.zaltatro.common.utils;

import com.zaltatro.ultimatetv.entity.Song;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Song details fetched during this run, by song id, so lists and the player page don't fetch a
 * song twice; plus where the play queue list was last scrolled to.
 */
public class SongCache {

    private static final SongCache INSTANCE = new SongCache();

    private final Map<String, Song> songs = new ConcurrentHashMap<>();
    private volatile int firstVisiblePosition;

    public static SongCache getInstance() {
        return INSTANCE;
    }

    /** The cached song, or null. */
    public Song get(String songId) {
        return songId == null ? null : songs.get(songId);
    }

    public void put(String songId, Song song) {
        if (songId != null && song != null) {
            songs.put(songId, song);
        }
    }

    public void saveFirstVisiblePosition(int position) {
        firstVisiblePosition = position;
    }
}
