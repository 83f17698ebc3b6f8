/*
 * Holds one ShareTraceInfo and turns its source, target and kind into a "share" record.
 */
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.framework.statistics.easytrace.entity.ShareTraceInfo;

/**
 * Statistics record of one share: its source, target and kind.
 */
public class ShareStatisticsTask extends BackgroundTask {

    private final ShareTraceInfo info;

    public ShareStatisticsTask(Context context, ShareTraceInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "share");
        // info is not null-checked, so it must be non-null by the time the list is assembled; its
        // getters' values are passed on unchanged.
        mKeyValueList.add("r", info.getSource());
        mKeyValueList.add("sn", info.getTarget());
        mKeyValueList.add("ty", info.getType());
    }
}
