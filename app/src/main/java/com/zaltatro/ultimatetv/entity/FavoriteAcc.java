/*
 * Holds four strings that Gson fills. The id comes from the key accompany_id, not from acc_id as
 * in FavAccResponses.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An accompaniment in the user's favourite list.
 */
public class FavoriteAcc implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("accompany_id")
    public String accId;
    @SerializedName("song_name")
    public String songName;
    @SerializedName("singer_name")
    public String singerName;
    @SerializedName("add_time")
    public String addTime;
}
