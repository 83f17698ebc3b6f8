package com.zaltatro.framework.statistics.net;

import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.PageInfo;

/**
 * The figures of one traced request (address, server, network, time), taken from what HttpClient
 * recorded for it. HttpClient.setTraceInfo hands a trace to the next request on the thread.
 */
public class NetTraceInfo {
    private PageInfo page;

    /**
     * Takes the request's figures (info; null: the last request on this thread); returns this trace.
     */
    public NetTraceInfo update(PageInfo info) {
        PageInfo p = info != null ? info : HttpClient.getInstance().getPageInfo();
        if (p != null) {
            page = p;
        }
        return this;
    }

    public PageInfo getPageInfo() {
        return page;
    }
}
