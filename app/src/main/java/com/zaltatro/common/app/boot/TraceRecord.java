package com.zaltatro.common.app.boot;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * One timed trace: an id, its begin/end times and named marks (elapsed-realtime ms).
 */
public class TraceRecord {
    private final int id;
    private final Map<String, Long> marks = new HashMap<>();

    public TraceRecord(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void begin() {
        mark("begin");
    }

    public void end() {
        mark("end");
    }

    public void mark(String name) {
        synchronized (marks) {
            marks.put(name, SystemClock.elapsedRealtime());
        }
    }

    /** Time of the named mark, 0 when it was never marked. */
    public long getTime(String name) {
        synchronized (marks) {
            Long t = marks.get(name);
            return t == null ? 0L : t;
        }
    }
}
