/*
 * Collects a failed request's details through setters and sends them as one net_error record. The
 * caller sets the error type, the status and the content, and fills the trace through getTraceInfo
 * or setTraceInfo. It then calls send, which copies the values and hands a new record to
 * StatisticsReporter.
 */
package com.zaltatro.framework.statistics.net;

import android.content.Context;

import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Reports a failed request: the error type, the status, the content (exception or answer text)
 * and the figures of its trace.
 */
public class NetStatisticsSender {
    private final Context context;
    /**
     * Starts as a fresh trace; setTraceInfo may replace it, even with null, and then the record
     * has no trace pairs.
     */
    private NetTraceInfo traceInfo = new NetTraceInfo();
    private NetErrorType errorType;
    private String content;
    private int statusCode;

    public NetStatisticsSender(Context context) {
        this.context = context;
    }

    public NetTraceInfo getTraceInfo() {
        return traceInfo;
    }

    public void setTraceInfo(NetTraceInfo traceInfo) {
        this.traceInfo = traceInfo;
    }

    /** The trace's figures, for the caller's response. */
    public NetTraceInfo getStatisticsInfo() {
        // Returns the same object as getTraceInfo.
        return traceInfo;
    }

    public void setErrorType(NetErrorType errorType) {
        this.errorType = errorType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void send() {
        // The values are copied here, so setter calls after send do not change a record already
        // handed over. Each call sends a further record.
        final NetErrorType type = errorType;
        final String text = content;
        final int status = statusCode;
        final PageInfo page = traceInfo != null ? traceInfo.getPageInfo() : null;
        StatisticsReporter.send(new BackgroundTask(context) {
            @Override
            protected void assembleKeyValueList() {
                mKeyValueList.add("type", "net_error");
                mKeyValueList.add("errtype", type == null ? "" : type.name());
                mKeyValueList.add("status", status);
                mKeyValueList.add("content", text == null ? "" : text);
                // Without a trace page, url, ip, net and delay are left out, while errtype and
                // content fall back to empty strings.
                if (page != null) {
                    mKeyValueList.add("url", page.getUrl());
                    mKeyValueList.add("ip", page.getServerIp());
                    mKeyValueList.add("net", page.getNetworkType());
                    mKeyValueList.add("delay", page.getDelay());
                }
            }
        });
    }
}
