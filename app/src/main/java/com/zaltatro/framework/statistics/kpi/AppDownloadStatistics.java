package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of an app download started from the market page: the app's id.
 */
public class AppDownloadStatistics extends BackgroundTask {

    private final String appId;

    public AppDownloadStatistics(Context context, String appId) {
        super(context);
        this.appId = appId;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "app_download");
        mKeyValueList.add("svar1", appId == null ? "" : appId);
    }
}
