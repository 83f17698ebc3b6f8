package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a list's offline download switched on or off, with the list it was (the
 * page's source name).
 */
public class EasyTraceOfflineTask extends BackgroundTask {
    private final boolean enabled;
    private final String source;

    public EasyTraceOfflineTask(Context context, boolean enabled, String source) {
        super(context);
        this.enabled = enabled;
        this.source = source;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "list_offline");
        mKeyValueList.add("state", enabled ? 1 : 0);
        mKeyValueList.add("src", source);
    }
}
