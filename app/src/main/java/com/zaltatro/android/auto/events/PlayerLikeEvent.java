package com.zaltatro.android.auto.events;

import com.zaltatro.ultimatetv.entity.Playlist;

/**
 * Asks the player page to toggle a favourite: favPlayLikeType "11" means the playing long-audio
 * album, any other type the given playlist.
 */
public class PlayerLikeEvent {

    private final String favPlayLikeType;
    private final Playlist playList;

    public PlayerLikeEvent(String favPlayLikeType, Playlist playList) {
        this.favPlayLikeType = favPlayLikeType;
        this.playList = playList;
    }

    public String getFavPlayLikeType() {
        return favPlayLikeType;
    }

    public Playlist getPlayList() {
        return playList;
    }
}
