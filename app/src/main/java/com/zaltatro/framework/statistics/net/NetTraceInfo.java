package com.zaltatro.framework.statistics.net;

import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.PageInfo;

/**
 * The figures of one traced request (address, server, network, time), taken from what HttpClient
 * recorded for it. HttpClient.setTraceInfo hands a trace to the next request on the thread.
 */
public class NetTraceInfo {
    private PageInfo page;
    private long reportTime;

    /**
     * Takes the request's figures (info; null: the last request on this thread) and stamps the
     * time of the report; returns this trace.
     */
    public NetTraceInfo update(PageInfo info) {
        PageInfo p = info != null ? info : HttpClient.getInstance().getPageInfo();
        if (p != null) {
            page = p;
        }
        reportTime = System.currentTimeMillis();
        return this;
    }

    public PageInfo getPageInfo() {
        return page;
    }

    public long getReportTime() {
        return reportTime;
    }
}
