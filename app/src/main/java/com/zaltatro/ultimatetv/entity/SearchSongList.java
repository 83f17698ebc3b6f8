package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of songs found by a search, with the aggregate tabs the search offers.
 */
public class SearchSongList extends SongList {
    @SerializedName("sec_aggres")
    public List<SecAggres> secAggresList;
}
