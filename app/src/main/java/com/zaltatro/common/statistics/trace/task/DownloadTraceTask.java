/*
 * Sends one DownloadRecord as a "download" record, copying eight of its fields under short keys at
 * assembly time.
 */
package com.zaltatro.common.statistics.trace.task;

import android.content.Context;

import com.zaltatro.common.statistics.entity.DownloadRecord;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of one finished or failed download (a DownloadRecord).
 */
public class DownloadTraceTask extends BackgroundTask {
    /**
     * Only the reference is kept, so the record's fields are read when the list is assembled, not
     * when the task is built.
     */
    private final DownloadRecord record;

    public DownloadTraceTask(Context context, DownloadRecord record) {
        super(context);
        this.record = record;
    }

    @Override
    protected void assembleKeyValueList() {
        // The keys are short names; "ft" carries the file type, "src" the source and "cost" the
        // cost time.
        mKeyValueList.add("a", "download");
        mKeyValueList.add("name", record.getMvName());
        mKeyValueList.add("hash", record.getHash());
        mKeyValueList.add("quality", record.getQuality());
        mKeyValueList.add("size", record.getFileSize());
        mKeyValueList.add("ft", record.getFileType());
        mKeyValueList.add("src", record.getSource());
        mKeyValueList.add("cost", record.getCostTime());
        mKeyValueList.add("result", record.getResult());
    }
}
