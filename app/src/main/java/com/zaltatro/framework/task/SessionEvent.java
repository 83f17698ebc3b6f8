/*
 * Wraps one ActionInfo as a session record, together with the time the record was built.
 */
package com.zaltatro.framework.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.playerHD.entity.ActionInfo;

/** Statistics record of one session action (start, exit, play ...) with its fields. */
public class SessionEvent extends BackgroundTask {

    private final ActionInfo info;
    private final long time = System.currentTimeMillis();

    /**
     * info must not be null, because assembleKeyValueList calls its getters without a check.
     */
    public SessionEvent(Context context, ActionInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "session");
        // The five fields are read here, when the pairs are assembled, not in the constructor. t
        // stays the construction time.
        mKeyValueList.add("type", info.getType());
        mKeyValueList.add("value", info.getValue());
        mKeyValueList.add("category", info.getCategory());
        mKeyValueList.add("source", info.getSource());
        mKeyValueList.add("state", info.getState());
        mKeyValueList.add("t", time);
    }
}
