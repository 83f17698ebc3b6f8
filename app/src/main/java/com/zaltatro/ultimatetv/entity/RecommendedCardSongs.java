package com.zaltatro.ultimatetv.entity;

/**
 * The songs of a recommendation card (a page of songs).
 */
public class RecommendedCardSongs extends SongList {
}
