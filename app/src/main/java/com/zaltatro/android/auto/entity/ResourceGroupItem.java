package com.zaltatro.android.auto.entity;

import com.zaltatro.ultimatetv.entity.ResourceGroupList;

/**
 * A list row that shows the groups of a page as a banner at its head.
 */
public class ResourceGroupItem {
    private ResourceGroupList groupList;

    public ResourceGroupList getGroupList() {
        return groupList;
    }

    public void setGroupList(ResourceGroupList groupList) {
        this.groupList = groupList;
    }
}
