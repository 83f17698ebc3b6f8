package com.zaltatro.ultimatetv.entity;

/** One channel region (a tab); edit tells whether the user may move or hide it. */
public class Region {
    public int regionId;
    public int edit;
    /** The tab title. */
    public String regionName;
}
