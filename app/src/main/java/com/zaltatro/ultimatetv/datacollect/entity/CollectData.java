/*
 * Holds one record as plain fields with no logic. The full constructor sets all nine fields. Only
 * type, data, time and appVersion have setters. id, business, firstPostTime, lastsentBeginId and
 * pagePath keep whatever the constructor gave them.
 */
package com.zaltatro.ultimatetv.datacollect.entity;

/**
 * One collected statistics record waiting to be sent (row of CollectData): its type, the encoded
 * event, the time and the send bookkeeping.
 */
public class CollectData {
    private long id;
    private String type;
    private byte[] data;
    private String business;
    private long time;
    private long firstPostTime;
    private long lastsentBeginId;
    private String appVersion;
    private String pagePath;

    /**
     * Every field stays at its default, so getId and getFirstPostTime return 0 and getData returns
     * null. The constructor-only fields can then never be set on this instance.
     */
    public CollectData() {
    }

    public CollectData(long id, String type, byte[] data, String business, long time, long firstPostTime,
                       long lastsentBeginId, String appVersion, String pagePath) {
        this.id = id;
        this.type = type;
        this.data = data;
        this.business = business;
        this.time = time;
        this.firstPostTime = firstPostTime;
        this.lastsentBeginId = lastsentBeginId;
        this.appVersion = appVersion;
        this.pagePath = pagePath;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its bytes changes this
     * record's data too.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getBusiness() {
        return business;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getFirstPostTime() {
        return firstPostTime;
    }

    public long getLastsentBeginId() {
        return lastsentBeginId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPagePath() {
        return pagePath;
    }
}
