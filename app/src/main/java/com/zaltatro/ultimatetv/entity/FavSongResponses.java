package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to adding or removing a favourite song: the song it concerns.
 */
public class FavSongResponses {
    @SerializedName("song_id")
    public String songId;
    @SerializedName("song_extra_id")
    public String songExtraId;
}
