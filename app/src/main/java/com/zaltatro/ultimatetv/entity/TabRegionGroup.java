package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * A group of channel regions: type 1 and 2 list the catalogue (2 the long-audio regions), type 3
 * the regions shown as tabs, in order.
 */
public class TabRegionGroup {
    public int type;
    public String name;
    public List<Region> regionList;
}
