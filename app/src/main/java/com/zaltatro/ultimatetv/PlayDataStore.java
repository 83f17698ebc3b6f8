/*
 * A singleton that converts and writes monitor records on KGThreadPool. Callers return at once,
 * null records are dropped, and a failed insert is only logged.
 */
package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.data.MonitorDatabase;
import com.zaltatro.ultimatetv.data.entity.MonitorNetData;
import com.zaltatro.ultimatetv.data.entity.MonitorPlayData;
import com.zaltatro.ultimatetv.entity.InterfaceCallData;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.Collections;

/**
 * Keeps the monitoring records (plays, API calls) in the monitor database, off the caller's thread,
 * until they are reported.
 */
public class PlayDataStore {
    private static final String TAG = "PlayDataStore";

    public static final PlayDataStore INSTANCE = new PlayDataStore();

    private PlayDataStore() {
    }

    /** A finished song play. */
    public void saveSongPlayData(MonitorPlayData data) {
        // Takes the same path as save, with no song-specific handling.
        save(data);
    }

    /** A finished play (song or accompaniment). */
    public void save(MonitorPlayData data) {
        if (data == null) {
            return;
        }
        KGThreadPool.getInstance().execute(() -> {
            try {
                // Inserts one row per call, as a one-element list.
                MonitorDatabase.getInstance().playDataDao().insert(Collections.singletonList(data));
            } catch (Exception e) {
                KGLog.e(TAG, "save play data failed: " + e);
            }
        });
    }

    /** An SDK API call. */
    public void saveInterfaceCallData(InterfaceCallData call) {
        if (call == null) {
            return;
        }
        // Fields are copied on the caller's thread, so reassigning call's fields afterwards does
        // not change the row. httpCode lands in errorCode and totalTime in delay.
        MonitorNetData data = new MonitorNetData();
        data.delay = call.totalTime;
        data.apn = call.netType;
        data.serverIp = call.serverIp;
        data.errorType = call.errorType;
        data.errorCode = call.httpCode;
        data.requestTimeStamp = call.startTime;
        data.requestSize = call.netLoadLen;
        data.responseSize = call.netPullLen;
        data.retry = call.retryCount;
        data.api = call.api;
        // Runs off the caller's thread like save, so rows from the two methods may be written in
        // any order.
        KGThreadPool.getInstance().execute(() -> {
            try {
                MonitorDatabase.getInstance().netDataDao().insert(Collections.singletonList(data));
            } catch (Exception e) {
                KGLog.e(TAG, "save interface call failed: " + e);
            }
        });
    }
}
