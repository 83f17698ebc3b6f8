package com.zaltatro.ultimatetv.api.trace;

import java.util.ArrayList;
import java.util.List;

/**
 * What one API request went through: each attempt (the call and its ACK retries) with its DNS,
 * connect, request and response steps, the final result, and the search it served (set by the
 * search trace listeners).
 */
public class NetworkTraceData {
    /** The request id (its signature). */
    public String id;
    public String url;
    public String method;
    public String signature;
    public String host;
    public String urlPath;
    public String urlCode;
    public boolean isCallEnd;
    public boolean isAckRetryEnd;
    public int ackRetryCount;
    /** 1 = success, 2 = failure, 3 = failed after the ACK retries. */
    public int finalStatus;
    public long cost;
    public int exceptionType;
    public String exceptionMessage;
    public int responseCode;
    public String responseMsg;
    public final List<CallInfo> callInfos = new ArrayList<>();

    public String searchKey;
    public String searchType;
    public String pageNum;
    public String pageSize;
    public String extra;
    public boolean hasData;
    /** Whether the search answered with success, and its time (ms) from the request to the answer. */
    public boolean success;
    public long costTime;
    /** Where the search was started (set by the page that starts it). */
    public boolean fromRadio;
    public boolean fromSearchPage;
    /** Extra report values of the search. */
    public String svar4;
    public String ivar3;
    public String ivar4;
    public String ivar5;
    public String ivar7;
    public String ivar8;
    public String ivar9;

    public NetworkTraceData() {
    }

    public NetworkTraceData(String id) {
        this.id = id;
    }

    /** Starts the record of a new attempt. */
    public synchronized CallInfo newCallInfo() {
        CallInfo info = new CallInfo();
        callInfos.add(info);
        return info;
    }

    /** The current attempt; one is started when there is none yet. */
    public synchronized CallInfo lastCallInfo() {
        if (callInfos.isEmpty()) {
            return newCallInfo();
        }
        return callInfos.get(callInfos.size() - 1);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    // The search record as the search BI task reads it.

    public boolean isNetworkOk() {
        return success;
    }

    public boolean hasResult() {
        return hasData;
    }

    public String getKeyword() {
        return searchKey;
    }

    public long getSearchTime() {
        return costTime;
    }

    public String getSct() {
        return searchType;
    }

    public boolean isFromRadio() {
        return fromRadio;
    }

    public boolean isFromSearchPage() {
        return fromSearchPage;
    }

    public String getSvar1() {
        return pageNum;
    }

    public String getSvar2() {
        return pageSize;
    }

    public String getSvar3() {
        return extra;
    }

    public String getSvar4() {
        return svar4;
    }

    public String getIvar3() {
        return ivar3;
    }

    public String getIvar4() {
        return ivar4;
    }

    public String getIvar5() {
        return ivar5;
    }

    public String getIvar7() {
        return ivar7;
    }

    public String getIvar8() {
        return ivar8;
    }

    public String getIvar9() {
        return ivar9;
    }

    /** One attempt of the request. */
    public static class CallInfo {
        /** Network available at the start (1/0). */
        public int a;
        /** Network available at the end (1/0). */
        public int b;
        /** Network type at the start. */
        public String c;
        /** Network type at the end. */
        public String d;
        /** The URL of the attempt. */
        public String e;
        /** ACK retry index, -1 for the original call. */
        public int g;
        /** Cost (ms). */
        public long m;
        /** Exception type. */
        public int n;
        /** Exception message. */
        public String o;
        /** Status: 1 success, 2 failure, 3 failed after the retries. */
        public int p;
        /** Last network event reached (1 dns start ... 16 response body end). */
        public int eventCode;
        public long durationMs;
        public String errorMessage;
        public int ackValue;
        public DomainInfo domainInfo;
        public DnsInfo dnsInfo = new DnsInfo();
        public ConnectInfo connectInfo = new ConnectInfo();
        public final List<ConnectInfo> connectInfos = new ArrayList<>();
        public final List<ConnectInfo> routeInfos = new ArrayList<>();
        public RequestInfo requestInfo = new RequestInfo();
        public ResponseInfo responseInfo;
        public ExtraInfo extraInfo = new ExtraInfo();

        public DomainInfo domainInfo() {
            if (domainInfo == null) {
                domainInfo = new DomainInfo();
            }
            return domainInfo;
        }

        public ExtraInfo getExtraInfo() {
            return extraInfo;
        }

        /** A new connect attempt becomes the current connectInfo. */
        public ConnectInfo newConnectInfo() {
            connectInfo = new ConnectInfo();
            connectInfos.add(connectInfo);
            return connectInfo;
        }

        /** The route of an acquired connection. */
        public ConnectInfo newRouteInfo() {
            ConnectInfo route = new ConnectInfo();
            routeInfos.add(route);
            return route;
        }

        /** The response record, made when the response headers start. */
        public ResponseInfo prepareResponseInfo() {
            if (responseInfo == null) {
                responseInfo = new ResponseInfo();
            }
            return responseInfo;
        }

        public static class DomainInfo {
            public String domain;
        }

        public static class DnsInfo {
            public List<String> addresses;
            public long durationMs;
        }

        public static class ConnectInfo {
            public String host;
            public String address;
            public String proxy;
            public String protocol;
            public String handshake;
            public String error;
            public long durationMs;
        }

        public static class RequestInfo {
            public List<String> headers;
            public long bodySize;
            public long durationMs;
        }

        public static class ResponseInfo {
            public List<String> headers;
            public int code;
            public long receivedAt;
            public long bodySize;
            public long durationMs;
        }

        public static class ExtraInfo {
            /** Request headers as "name:value". */
            public List<String> a;
        }
    }
}
