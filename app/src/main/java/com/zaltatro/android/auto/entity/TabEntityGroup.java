package com.zaltatro.android.auto.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of channel tabs: type 1 holds the shown tabs, type 0 the hidden ones on the tab
 * editing page.
 */
public class TabEntityGroup {
    public int type;
    public String title;
    public int styleType;
    public List<TabEntity> tabs = new ArrayList<>();

    public TabEntityGroup(int type) {
        this.type = type;
    }

    public boolean isEmpty() {
        return tabs == null || tabs.isEmpty();
    }
}
