/*
 * Holds one record of an API call in which every field is final and set once in the constructor,
 * so a record cannot change after it is built. The constructor takes its arguments in the same
 * order as the fields. Several neighbouring parameters share a type (two longs for sizes, ints for
 * error type, HTTP code and retries), so passing them in the wrong order still compiles and goes
 * unnoticed.
 */
package com.zaltatro.ultimatetv.entity;

/**
 * One SDK API call as the monitor records it: its time, network, server, outcome and sizes.
 */
public class InterfaceCallData {
    public final long totalTime;
    public final String netType;
    public final String serverIp;
    public final int errorType;
    public final int httpCode;
    public final long startTime;
    public final long netLoadLen;
    public final long netPullLen;
    public final int retryCount;
    public final String api;

    public InterfaceCallData(long totalTime, String netType, String serverIp, int errorType, int httpCode,
                             long startTime, long netLoadLen, long netPullLen, int retryCount, String api) {
        this.totalTime = totalTime;
        this.netType = netType;
        this.serverIp = serverIp;
        this.errorType = errorType;
        this.httpCode = httpCode;
        this.startTime = startTime;
        this.netLoadLen = netLoadLen;
        this.netPullLen = netPullLen;
        this.retryCount = retryCount;
        this.api = api;
    }
}
