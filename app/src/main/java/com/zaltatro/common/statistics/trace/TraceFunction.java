/*
 * Holds the trace event constants for the "Kan" tab entries, ids 10501 to 10505, each labelled
 * with its constant name.
 */
package com.zaltatro.common.statistics.trace;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * Trace events of the "Kan" (watch) tab entries.
 */
public final class TraceFunction {
    public static final EasyTraceEvent CLICK_KAN_MV = new EasyTraceEvent(10501, "CLICK_KAN_MV");
    public static final EasyTraceEvent CLICK_MV_KAN_CHINESE = new EasyTraceEvent(10502, "CLICK_MV_KAN_CHINESE");
    public static final EasyTraceEvent CLICK_MV_KAN_EURA = new EasyTraceEvent(10503, "CLICK_MV_KAN_EURA");
    public static final EasyTraceEvent CLICK_MV_KAN_JANDK = new EasyTraceEvent(10504, "CLICK_MV_KAN_JANDK");
    public static final EasyTraceEvent CLICK_MV_KAN_LIVESHOW = new EasyTraceEvent(10505, "CLICK_MV_KAN_LIVESHOW");

    /**
     * The private constructor keeps the class a pure holder of constants with no instances.
     */
    private TraceFunction() {
    }
}
