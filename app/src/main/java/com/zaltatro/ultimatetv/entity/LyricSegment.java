package com.zaltatro.ultimatetv.entity;

/**
 * The sung part of an accompaniment's lyric: where its first row begins and its last row ends
 * (ms), and how many rows it has.
 */
public class LyricSegment {
    public long startTime;
    public long endTime;
    public int rowCount;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getRowCount() {
        return rowCount;
    }

    @Override
    public String toString() {
        return "LyricSegment{startTime=" + startTime + ", endTime=" + endTime + ", rowCount=" + rowCount + "}";
    }
}
