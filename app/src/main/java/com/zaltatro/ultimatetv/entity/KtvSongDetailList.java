package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * One page of a KTV song list (hot songs, new songs, ...): the accompaniments to sing.
 */
public class KtvSongDetailList {
    public List<Accompaniment> songList;
}
