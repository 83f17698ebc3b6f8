package com.zaltatro.framework.statistics.kpi;

import android.content.Context;

/**
 * KPI record of a user action under the name the identify and ranking pages use: a KpiEvent.
 */
public class KpiStatisticsTask extends KpiEvent {

    public KpiStatisticsTask(Context context, int actionId) {
        super(context, actionId);
    }
}
