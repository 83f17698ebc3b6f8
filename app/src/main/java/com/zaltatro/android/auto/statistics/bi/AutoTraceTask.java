package com.zaltatro.android.auto.statistics.bi;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;

/** One trace event with its first value; run (by TraceManager) records it. */
public class AutoTraceTask implements Runnable {

    private final String event;
    private String svar1 = "";
    private String svar2 = "";
    /** Where the event happened from (the page's source path). */
    private String fo = "";

    public AutoTraceTask(String event) {
        this.event = event;
    }

    public AutoTraceTask setSvar1(String svar1) {
        this.svar1 = svar1;
        return this;
    }

    public AutoTraceTask setSvar2(String svar2) {
        this.svar2 = svar2;
        return this;
    }

    public AutoTraceTask setFo(String fo) {
        this.fo = fo;
        return this;
    }

    @Override
    public void run() {
        if (!svar2.isEmpty()) {
            AutoTraceUtils.record(event, svar1, svar2, fo);
        } else if (fo.isEmpty()) {
            AutoTraceUtils.record(event, svar1);
        } else {
            AutoTraceUtils.record(event, svar1, fo);
        }
    }
}
