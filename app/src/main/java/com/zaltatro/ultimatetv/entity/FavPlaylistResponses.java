package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to adding or removing a favourite playlist: the playlist it concerns.
 */
public class FavPlaylistResponses {
    @SerializedName("playlist_id")
    public String playlistId;
    @SerializedName("playlist_extra_id")
    public String playlistExtraId;
}
