/*
 * Builds one load record from a start type and a network name, both given at construction.
 */
package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of an app start (type 1000 / 1001 / 1002) with the network it started on. */
public class LoadEvent extends BackgroundTask {

    private final int type;
    private final String network;
    /**
     * Taken when the event is built, so t is the construction time even if sending happens later.
     */
    private final long time = System.currentTimeMillis();

    public LoadEvent(Context context, int type, String network) {
        super(context);
        this.type = type;
        this.network = network;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "load");
        mKeyValueList.add("type", type);
        // The network string is passed on as given.
        mKeyValueList.add("net", network);
        mKeyValueList.add("t", time);
    }
}
