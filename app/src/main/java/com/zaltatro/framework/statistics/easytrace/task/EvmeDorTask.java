package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

import java.util.HashSet;
import java.util.Set;

/**
 * Trace of one played song (key: hash, extension and quality, see TraceKeyBuilder); each key is
 * traced once a run.
 */
public class EvmeDorTask extends BackgroundTask {
    private static final Set<String> TRACED = new HashSet<>();

    private final String key;

    public EvmeDorTask(Context context, String key) {
        super(context);
        this.key = key;
        synchronized (TRACED) {
            TRACED.add(key);
        }
    }

    public static boolean isTraced(String key) {
        synchronized (TRACED) {
            return TRACED.contains(key);
        }
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "song_play");
        mKeyValueList.add("key", key);
    }
}
