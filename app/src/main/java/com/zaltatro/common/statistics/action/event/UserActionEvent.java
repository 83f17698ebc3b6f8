package com.zaltatro.common.statistics.action.event;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * Statistics record of one user action (a UserActionType event).
 */
public class UserActionEvent extends EasyTraceTask {

    public UserActionEvent(Context context, EasyTraceEvent action) {
        super(context, action);
    }
}
