package com.zaltatro.common.app.boot;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times one start or page load, named by an id (e.g. 101 for the splash, 111515 for a page): from
 * start to stop, with one intermediate mark.
 */
public class AppBootTimer {

    private final int id;
    private long startTime;
    private long markTime;
    private long stopTime;
    private final Map<String, Long> namedMarks = new HashMap<>();

    public AppBootTimer(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        markTime = 0;
        stopTime = 0;
    }

    /** Records the time of an intermediate step. */
    public void mark() {
        markTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        stopTime = SystemClock.elapsedRealtime();
    }

    public void reset() {
        namedMarks.clear();
        startTime = 0;
        markTime = 0;
        stopTime = 0;
    }

    /** Records the time of a named step (e.g. "http_start", "http_end"). */
    public void mark(String name) {
        namedMarks.put(name, SystemClock.elapsedRealtime());
    }

    /** Time of the named step (elapsed-realtime ms), 0 when it was never marked. */
    public long getMarkTime(String name) {
        Long t = namedMarks.get(name);
        return t == null ? 0L : t;
    }

    public long getStartTime() {
        return startTime;
    }

    /** Time from start to the mark, 0 without a mark. */
    public long getMarkTime() {
        return markTime > 0 ? markTime - startTime : 0;
    }

    /** Time from start to stop (to now while still running), 0 when never started. */
    public long getCostTime() {
        if (startTime == 0) {
            return 0;
        }
        return (stopTime > 0 ? stopTime : SystemClock.elapsedRealtime()) - startTime;
    }

    @Override
    public String toString() {
        return "AppBootTimer{id=" + id + ", cost=" + getCostTime() + "}";
    }
}
