/*
 * Turns the success flag of a start-up code load into a "dex_load" record.
 */
package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a start-up code load: whether it succeeded.
 */
public class DexLoadRequest extends BackgroundTask {

    private final boolean loaded;

    public DexLoadRequest(Context context, boolean loaded) {
        super(context);
        this.loaded = loaded;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "dex_load");
        // The flag is sent as a number, 1 for loaded and 0 for not.
        mKeyValueList.add("svar1", loaded ? 1 : 0);
    }
}
