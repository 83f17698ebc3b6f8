package com.zaltatro.ultimatetv.entity;

import java.util.List;

/** The channel tab configuration: its region groups. */
public class TabRegionConfig {
    public List<TabRegionGroup> tabRegionGroupList;
}
