package com.zaltatro.android.auto.events;

import com.zaltatro.android.auto.entity.TabEntity;

import java.util.List;

/** The tab region config was loaded (or fell back): code tells how, tabShowList the shown tabs. */
public class TabRegionConfigEvent {

    public final int code;
    public final List<TabEntity> tabShowList;

    public TabRegionConfigEvent(int code, List<TabEntity> tabShowList) {
        this.code = code;
        this.tabShowList = tabShowList;
    }
}
