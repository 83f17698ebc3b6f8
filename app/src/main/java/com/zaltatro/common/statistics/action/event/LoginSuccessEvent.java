package com.zaltatro.common.statistics.action.event;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a login success; type = the third-party account (1 QQ, 2 Weibo).
 */
public class LoginSuccessEvent extends BackgroundTask {
    private final int type;

    public LoginSuccessEvent(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "login_success");
        mKeyValueList.add("type", type);
    }
}
