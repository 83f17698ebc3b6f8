package com.zaltatro.common.network;

/**
 * What one request took (address, server, status, time, size) and the page it loaded, for the
 * load statistics.
 */
public class PageInfo {

    String url;
    String host;
    String serverIp;
    int statusCode;
    int errorCode;
    int errorType;
    String errorInfo;
    String networkType;
    long delay;
    long responseSize;
    int page;
    int pageSize;
    int total;
    int count;

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** 0 when the request went through. */
    public int getErrorCode() {
        return errorCode;
    }

    /** 0 none, 1 network failure, 2 server error status. */
    public int getErrorType() {
        return errorType;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getNetworkType() {
        return networkType;
    }

    /** Milliseconds from sending the request to the end of the body. */
    public long getDelay() {
        return delay;
    }

    /** The same time under the name the load reports use. */
    public long getDuration() {
        return delay;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    /** Index of the page's first item. */
    public int getStartIndex() {
        return page > 0 ? (page - 1) * pageSize : 0;
    }

    /** The statistics of a page loaded through the SDK's API (no HTTP details at hand). */
    public static PageInfo ofPage(int page, int pageSize, int total, int count, long delay) {
        PageInfo info = new PageInfo();
        info.page = page;
        info.pageSize = pageSize;
        info.total = total;
        info.count = count;
        info.delay = delay;
        return info;
    }
}
