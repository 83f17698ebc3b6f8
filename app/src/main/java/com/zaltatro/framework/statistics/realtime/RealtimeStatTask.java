package com.zaltatro.framework.statistics.realtime;

import android.content.Context;

import com.zaltatro.common.statistics.entity.StatisticsData;

/**
 * The real-time KPI statistics send under the name the net music pages use: KGStatisticsRealtimeSend
 * (one sender).
 */
public class RealtimeStatTask extends KGStatisticsRealtimeSend {

    public RealtimeStatTask(Context context, StatisticsData data) {
        super(context, data);
    }
}
