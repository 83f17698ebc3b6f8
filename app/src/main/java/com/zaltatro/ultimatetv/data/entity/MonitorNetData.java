/*
 * Holds one monitored network request as a plain mutable record. Every field is public and has a
 * get and set method that touch only that field, with no checks or derived values. The first six
 * fields, id through failedMessage, match MonitorPlayData's first six in name and type, and
 * clientIp and api appear in both, so code handling either kind can treat those alike.
 */
package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the MonitorNetData table (columns as its DAO reads and writes them).
 */
public class MonitorNetData {
    public long id;
    public boolean upload;
    public long uploadClock;
    /**
     * failedCount changes only through setFailedCount or a direct write; nothing here increments
     * it.
     */
    public int failedCount;
    public int failedCode;
    public String failedMessage;
    public String clientIp;
    public String serverIp;
    /**
     * delay, requestTimeStamp, requestSize and responseSize are longs, so values beyond the int
     * range fit; this class does not fix their units.
     */
    public long delay;
    public String apn;
    /**
     * errorType and errorCode are ints separate from failedCode above, and each is set on its own.
     */
    public int errorType;
    public int errorCode;
    public long requestTimeStamp;
    public long requestSize;
    public long responseSize;
    /**
     * retry is an int and, like failedCount, nothing here counts it up.
     */
    public int retry;
    public String api;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * On a new object, upload starts false and uploadClock starts at 0.
     */
    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public long getUploadClock() {
        return uploadClock;
    }

    public void setUploadClock(long uploadClock) {
        this.uploadClock = uploadClock;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public int getFailedCode() {
        return failedCode;
    }

    public void setFailedCode(int failedCode) {
        this.failedCode = failedCode;
    }

    public String getFailedMessage() {
        return failedMessage;
    }

    public void setFailedMessage(String failedMessage) {
        this.failedMessage = failedMessage;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getRequestTimeStamp() {
        return requestTimeStamp;
    }

    public void setRequestTimeStamp(long requestTimeStamp) {
        this.requestTimeStamp = requestTimeStamp;
    }

    public long getRequestSize() {
        return requestSize;
    }

    public void setRequestSize(long requestSize) {
        this.requestSize = requestSize;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

}
