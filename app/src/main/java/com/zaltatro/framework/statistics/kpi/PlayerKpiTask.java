package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * KPI record of the player in use (the device's model and system version).
 */
public class PlayerKpiTask extends BackgroundTask {

    public PlayerKpiTask(Context context) {
        super(context);

    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "player");
        mKeyValueList.add("model", android.os.Build.MODEL);
        mKeyValueList.add("sdk", android.os.Build.VERSION.SDK_INT);
    }
}
