/*
 * Builds the statistics record of one MV playback. buildTraceData flattens an MVPlayRecord's
 * thirteen fields into one string through a KeyValueList, and the caller passes that string to the
 * constructor. assembleKeyValueList then sends it whole under "data", tagged with action
 * "mv_play".
 */
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.framework.statistics.easytrace.entity.MVPlayRecord;

/**
 * Statistics record of one MV playback: the fields of an MVPlayRecord, joined by buildTraceData.
 */
public class MVEvmeDorTask extends BackgroundTask {
    /**
     * The prebuilt string from buildTraceData, stored and sent as given; it is not checked for
     * null.
     */
    private final String data;

    public MVEvmeDorTask(Context context, String data) {
        super(context);
        this.data = data;
    }

    /** The record's fields as one key=value line. */
    public static String buildTraceData(MVPlayRecord r) {
        KeyValueList list = new KeyValueList();
        list.add("name", r.getMvName());
        list.add("hash", r.getHash());
        list.add("dur", r.getDuration());
        list.add("quality", r.getQuality());
        list.add("size", r.getFileSize());
        list.add("play", r.getPlayTime());
        list.add("full", r.getFullscreenTime());
        list.add("eff", r.getEffectivePlayTime());
        list.add("delay", r.getBufferDelay());
        list.add("speed", r.getDownloadSpeed());
        // The flag is sent as 1 or 0 instead of a boolean, so a valid play gives valid=1.
        list.add("valid", r.isValid() ? 1 : 0);
        list.add("src", r.getSource());
        list.add("err", r.getErrorCode());
        return list.toQueryString();
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "mv_play");
        // The whole flattened record goes in as one value, so its fields sit inside "data" rather
        // than beside "a".
        mKeyValueList.add("data", data);
    }
}
