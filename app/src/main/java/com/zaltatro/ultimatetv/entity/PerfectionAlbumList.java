package com.zaltatro.ultimatetv.entity;

public class PerfectionAlbumList {
    /** One page of the selected ("perfection") albums and the source they came from. */
    public java.util.List<Album> list;
    public String dataSource;
}
