package com.zaltatro.ultimatetv.datacollect.apm;

/**
 * The stored form of one finished APM record (written out as JSON by ApmManager).
 */
public class ApmEntity {
    public int typeCode;
    public String extraValue;
    public long startTime;
    public long endTime;
    public long costTime;
    public boolean fromCache;
    public boolean isRetry;
    public boolean isBackground;
    public boolean isValid;
    public String paramsJson;
    public String te;
    public String position;
    public String fs;
}
