package com.zaltatro.common.statistics;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/** Click events of the tablet's net music pages. */
public class ClickType {

    /** A channel of the net music main page opened. */
    public static final EasyTraceEvent CLICK_ONECHANEL = new EasyTraceEvent(10601, "CLICK_ONECHANEL");
}
