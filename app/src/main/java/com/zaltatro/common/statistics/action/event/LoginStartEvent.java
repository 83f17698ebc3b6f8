package com.zaltatro.common.statistics.action.event;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a login start; type = the third-party account (1 QQ, 2 Weibo).
 */
public class LoginStartEvent extends BackgroundTask {
    private final int type;

    public LoginStartEvent(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "login_start");
        mKeyValueList.add("type", type);
    }
}
