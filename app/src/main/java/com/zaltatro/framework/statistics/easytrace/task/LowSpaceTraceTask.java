package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Trace of a song that could not be cached for lack of storage: the free bytes left.
 */
public class LowSpaceTraceTask extends BackgroundTask {
    private final long freeBytes;

    public LowSpaceTraceTask(Context context) {
        super(context);
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        freeBytes = stat.getAvailableBytes();
    }

    /** Sends one record. */
    public static void report() {
        StatisticsReporter.send(new LowSpaceTraceTask(AppContextHolder.getInstance().getContext()));
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "low_space");
        mKeyValueList.add("free", freeBytes);
    }
}
