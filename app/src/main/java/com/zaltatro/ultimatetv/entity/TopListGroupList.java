package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * The rank lists, in groups.
 */
public class TopListGroupList {
    public List<TopListGroup> groups;
}
