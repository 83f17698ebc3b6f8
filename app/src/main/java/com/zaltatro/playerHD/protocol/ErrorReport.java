package com.zaltatro.playerHD.protocol;

import com.zaltatro.common.entity.CrashInfo;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.statistics.kpi.CrashReportTask;

/**
 * Report of a caught crash (its crash type and details), sent as a crash record of the statistics
 * (the KPI crash report); it has no answer to read.
 */
public class ErrorReport extends RequestParams {

    private final CrashInfo info;

    public ErrorReport(CrashInfo info) {
        this.info = info;
    }

    @Override
    public Object execute() {
        int type;
        try {
            type = Integer.parseInt(info.getCrashType());
        } catch (NumberFormatException e) {
            type = 0;
        }
        new CrashReportTask(AppContextHolder.getInstance().getContext(), type, info.toJson()).run();
        return null;
    }
}
