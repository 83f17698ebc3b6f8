package com.zaltatro.ultimatetv.data.entity;

import com.zaltatro.ultimatetv.entity.FavoriteAcc;

/**
 * A favourite accompaniment of a user, as saved from the server's list (row of FavAccInfo, keyed by
 * user and accompaniment).
 */
public class FavAccInfo {
    public String userId;
    public String accId;
    public String songName;
    public String singerName;
    public String addTime;
    public String playlistId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Takes the item's data and the id of the list it is kept in. */
    public void add(FavoriteAcc acc, String playlistId) {
        this.accId = acc.accId;
        this.songName = acc.songName;
        this.singerName = acc.singerName;
        this.addTime = acc.addTime;
        this.playlistId = playlistId;
    }
}
