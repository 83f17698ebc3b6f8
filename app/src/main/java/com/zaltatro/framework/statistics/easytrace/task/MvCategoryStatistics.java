/*
 * Sends one "mv_tag" record for each category pick, handing an anonymous BackgroundTask to
 * ServiceStopHelper.trace with the application context.
 */
package com.zaltatro.framework.statistics.easytrace.task;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Records the MV tag (category) the user picked. */
public class MvCategoryStatistics {

    public static void traceTag(final int categoryId) {
        ServiceStopHelper.trace(new BackgroundTask(AppContextHolder.getInstance().getContext()) {
            @Override
            protected void assembleKeyValueList() {
                // categoryId is captured by the anonymous task and read only when its key-value
                // list is assembled.
                mKeyValueList.add("a", "mv_tag");
                mKeyValueList.add("id", categoryId);
            }
        });
    }
}
