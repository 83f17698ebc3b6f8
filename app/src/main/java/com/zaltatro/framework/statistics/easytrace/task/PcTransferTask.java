package com.zaltatro.framework.statistics.easytrace.task;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a transfer of songs from a computer: what is counted (2: songs received,
 * 3: songs saved) and how many.
 */
public class PcTransferTask extends BackgroundTask {
    private final int type;
    private final int count;

    public PcTransferTask(int type, int count) {
        super(AppContextHolder.getInstance().getContext());
        this.type = type;
        this.count = count;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", type);
        mKeyValueList.add("count", count);
    }
}
