package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of a tap on an ad of the navigation page: the ad's title.
 */
public class AdvertiseClickTask extends BackgroundTask {

    private final String title;

    public AdvertiseClickTask(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("b", "advertise_click");
        mKeyValueList.add("svar1", title == null ? "" : title);
    }
}
