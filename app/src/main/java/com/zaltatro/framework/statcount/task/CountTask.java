package com.zaltatro.framework.statcount.task;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * Counts one happening of an event in the statistics (sent off the main thread).
 */
public class CountTask {

    public void record(EasyTraceEvent event) {
        ServiceStopHelper.trace(new EasyTraceTask(AppContextHolder.getInstance().getContext(), event));
    }
}
