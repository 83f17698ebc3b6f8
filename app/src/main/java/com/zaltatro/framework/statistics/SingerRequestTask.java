package com.zaltatro.framework.statistics;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.playerHD.entity.ActionInfo;

/**
 * Statistics record of a net music page's request or click (singer lists, singer search, tag
 * pages): the page's action with its value, object, source, state and request id.
 */
public class SingerRequestTask extends BackgroundTask {

    private final ActionInfo info;
    private final long time = System.currentTimeMillis();

    public SingerRequestTask(Context context, ActionInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "request");
        mKeyValueList.add("type", info.getType());
        mKeyValueList.add("value", info.getValue());
        mKeyValueList.add("category", info.getCategory());
        mKeyValueList.add("source", info.getSource());
        mKeyValueList.add("state", info.getState());
        mKeyValueList.add("task", info.getTaskId());
        mKeyValueList.add("t", time);
    }
}
