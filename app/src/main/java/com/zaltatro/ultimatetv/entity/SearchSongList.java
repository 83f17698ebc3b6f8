package com.zaltatro.ultimatetv.entity;

/**
 * One page of songs found by a search.
 */
public class SearchSongList extends SongList {
}
