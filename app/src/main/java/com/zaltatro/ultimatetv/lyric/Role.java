package com.zaltatro.ultimatetv.lyric;

/**
 * A singing part of an accompaniment's lyric: its key and the time it covers (ms).
 */
public class Role {
    private final String key;
    private final long startTime;
    private final long endTime;

    public Role(String key, long startTime, long endTime) {
        this.key = key;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getKey() {
        return key;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "Role{key=" + key + ", startTime=" + startTime + ", endTime=" + endTime + "}";
    }
}
