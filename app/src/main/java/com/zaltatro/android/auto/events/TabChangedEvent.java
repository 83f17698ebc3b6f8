package com.zaltatro.android.auto.events;

import com.zaltatro.android.auto.entity.TabEntity;

/** The shown channel tabs changed; needAddTab is a tab the user asked to add, or null. */
public class TabChangedEvent {

    public final TabEntity needAddTab;

    public TabChangedEvent() {
        this(null);
    }

    public TabChangedEvent(TabEntity needAddTab) {
        this.needAddTab = needAddTab;
    }
}
