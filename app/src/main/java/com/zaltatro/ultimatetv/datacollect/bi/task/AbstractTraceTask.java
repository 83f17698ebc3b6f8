package com.zaltatro.ultimatetv.datacollect.bi.task;

import android.content.Context;

/**
 * A statistics event: a task fills its key/value line (fillParams, which by default writes the
 * task's own keys through assembleKeyValueList; subclasses add theirs after super.fillParams()).
 */
public abstract class AbstractTraceTask {
    protected Context mContext;
    protected final KeyValueList keyValueList = new KeyValueList();
    /** The same line, under the name some tasks write it by. */
    protected final KeyValueList params = keyValueList;
    private boolean filled;
    /** The record's report flag (PlaybackBiTask copies it from its PlaybackRecord). */
    protected boolean reportFlag;

    protected AbstractTraceTask(Context context) {
        this.mContext = context;
    }

    /** Writes the task's own keys. */
    protected abstract void assembleKeyValueList();

    protected void fillParams() {
        assembleKeyValueList();
    }

    public void setReportFlag(boolean reportFlag) {
        this.reportFlag = reportFlag;
    }

    /** The event's key/value line, filled on first use. */
    public synchronized KeyValueList getKeyValueList() {
        if (!filled) {
            filled = true;
            fillParams();
        }
        return keyValueList;
    }
}
