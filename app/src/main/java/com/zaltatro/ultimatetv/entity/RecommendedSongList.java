package com.zaltatro.ultimatetv.entity;

import java.util.List;

public class RecommendedSongList {
    /** The recommended songs (only their ids are read), why they were picked and the source. */
    public List<Song> list;
    public String reason;
    public String dataSource;
}
