/*
 * Base of an APM record that gathers start and end times, flags and string parameters until a
 * subclass reports it. Cost and the params JSON are computed on each call, not cached.
 */
package com.zaltatro.ultimatetv.datacollect.apm;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * One APM record being filled: type, flags, start/end times and key/value parameters.
 * The subclass names the type and sends the finished record.
 */
public abstract class BaseApmBean {
    public int typeCode = -1;
    public String extraValue;
    public boolean isValid;
    public boolean isBackground;
    public boolean isRetry;
    public boolean fromCache;
    public Map<String, String> params;

    private long startTime;
    private long endTime;

    public abstract String getTypeName();

    public abstract void report();

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Plain difference with no check: start 1000 and end 1250 give 250, and an end never set (0)
     * gives a negative cost.
     */
    public long getCostTime() {
        return endTime - startTime;
    }

    /**
     * The map is made on first use; a repeated key replaces the earlier value.
     */
    public void addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    /**
     * Null, not an empty JSON object, when no parameter was ever added.
     */
    public String getParamsJson() {
        return params == null ? null : new Gson().toJson(params);
    }
}
