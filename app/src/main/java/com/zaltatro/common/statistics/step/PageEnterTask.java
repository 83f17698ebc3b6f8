package com.zaltatro.common.statistics.step;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of entering a numbered page of the account flow.
 */
public class PageEnterTask extends BackgroundTask {
    private final int page;

    public PageEnterTask(Context context, int page) {
        super(context);
        this.page = page;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "page_enter");
        mKeyValueList.add("page", page);
    }
}
