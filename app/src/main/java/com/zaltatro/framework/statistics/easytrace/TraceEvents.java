package com.zaltatro.framework.statistics.easytrace;

/**
 * The trace events under the name the phone pages import them by: the constants are
 * EasyTraceEvent's (one set of events).
 */
public final class TraceEvents extends EasyTraceEvent {

    private TraceEvents() {
        super(0, "");
    }
}
