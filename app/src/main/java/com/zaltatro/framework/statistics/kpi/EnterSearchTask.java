/*
 * Turns an optional KpiEntity into an "enter_search" record whose "ty" is the entity's type.
 */
package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.framework.statistics.kpi.entity.KpiEntity;

/**
 * Statistics record of entering the search page.
 */
public class EnterSearchTask extends BackgroundTask {

    /** The search page was entered. */
    public static final int TYPE_ENTER = 1;

    /**
     * May be null; assembleKeyValueList then sends type 0.
     */
    private final KpiEntity key;

    public EnterSearchTask(Context context, KpiEntity key) {
        super(context);
        this.key = key;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "enter_search");
        // A null key gives ty=0, which differs from TYPE_ENTER (1), so such records can be told
        // apart.
        mKeyValueList.add("ty", key == null ? 0 : key.getType());
    }
}
