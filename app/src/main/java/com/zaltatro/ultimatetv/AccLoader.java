/*
 * Collects timings and answer codes for one karaoke accompaniment load and sends them as a single
 * trace event. recordStart clears the previous record and stamps the load start. The record
 * methods store each part's code with its delay in a map kept in arrival order. start, onMvPlay
 * and onRestart note playback facts, and complete or onRelease sends the event once. Every method
 * is synchronized, so callbacks from different threads update one consistent record.
 */
package com.zaltatro.ultimatetv;

import android.os.SystemClock;

import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.datacollect.SDKHound;
import com.zaltatro.ultimatetv.datacollect.bi.task.AbsFunctionTask;
import com.zaltatro.ultimatetv.datacollect.bi.task.StatFunction;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Load record of one accompaniment in the KTV player: when loading started, how long each part
 * (accompaniment info, file, lyric, pitch, singer photos, MV) took and its answer code, when it
 * started playing. Reported once per accompaniment, when it completes or is released.
 */
final class AccLoader {
    private static final String TAG = "AccLoader";

    private final UltimateKtvPlayerImpl player;
    private String accId;
    /**
     * Elapsed-realtime stamps; 0 means not yet recorded.
     */
    private long loadStart;
    private long downloadStart;
    private long playStart;
    private int restarts;
    private boolean mvPlayed;
    /**
     * Set by the first report, so a later complete or release of the same load sends nothing; only
     * reset clears it.
     */
    private boolean reported;
    /**
     * The LinkedHashMap keeps parts in the order first recorded; recording a part again replaces
     * its value in place.
     */
    private final Map<String, String> parts = new LinkedHashMap<>();

    AccLoader(UltimateKtvPlayerImpl player) {
        this.player = player;
    }

    synchronized void setAccId(String accId) {
        this.accId = accId;
    }

    /** A new load of this accompaniment begins. */
    synchronized void recordStart(String accId) {
        reset();
        this.accId = accId;
        loadStart = SystemClock.elapsedRealtime();
    }

    synchronized void reset() {
        loadStart = 0;
        downloadStart = 0;
        playStart = 0;
        restarts = 0;
        mvPlayed = false;
        reported = false;
        parts.clear();
    }

    synchronized void recordStartDownloadAccFile() {
        downloadStart = SystemClock.elapsedRealtime();
    }

    synchronized void recordAccFile(String path, int code, String msg) {
        // The file time runs from the download start when one was recorded, else from the load
        // start. Example: a download begun 300 ms ago, a load begun 1200 ms ago, code 0 and no
        // message give "0:300@1200".
        long since = downloadStart > 0 ? downloadStart : loadStart;
        record("file", code + ":" + elapsedSince(since) + (msg != null ? ":" + msg : ""));
    }

    synchronized void recordAccompaniment(AccompanimentInfo info, int code) {
        record("acc", String.valueOf(code));
    }

    synchronized void recordLyric(int code) {
        record("lyric", String.valueOf(code));
    }

    synchronized void recordLyricSegment(int code) {
        record("segment", String.valueOf(code));
    }

    synchronized void recordPitch(int code) {
        record("pitch", String.valueOf(code));
    }

    synchronized void recordSingerPhotos(int code) {
        record("photos", String.valueOf(code));
    }

    synchronized void recordMvInfo(MvInfo mvInfo, int code, String msg) {
        record("mv", String.valueOf(code));
    }

    /** Playback of the loaded accompaniment starts. */
    synchronized void start() {
        if (playStart == 0) {
            // Only the first start counts, so restarts do not move the first-play time.
            playStart = SystemClock.elapsedRealtime();
        }
    }

    synchronized void onMvPlay() {
        mvPlayed = true;
    }

    synchronized void onRestart() {
        restarts++;
    }

    synchronized void complete() {
        report("complete", 0L);
    }

    synchronized void onRelease(long playStartMs) {
        report("release", playStartMs);
    }

    /** Each part keeps its code and the ms from the load's start. */
    private void record(String part, String value) {
        parts.put(part, value + "@" + elapsedSince(loadStart));
    }

    private long elapsedSince(long start) {
        // Returns -1 for a missing start stamp rather than a huge elapsed time.
        return start > 0 ? SystemClock.elapsedRealtime() - start : -1;
    }

    private void report(String end, long playStartMs) {
        // Nothing is sent without an accId and a recorded load start, and nothing is sent twice
        // for one load.
        if (reported || accId == null || loadStart == 0) {
            return;
        }
        reported = true;
        // -1 when playback never started.
        long firstPlay = playStart > 0 ? playStart - loadStart : -1;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "acc " + accId + " " + end + ", first play after " + firstPlay + " ms, parts " + parts);
        }
        // A failure while building or sending the event is logged and does not reach the caller.
        try {
            SDKHound.trace(new AbsFunctionTask(ContextProvider.get().getContext(), StatFunction.getPlay())
                    .setStringVar1("K_SING_LOAD")
                    .setStringVar2(accId)
                    .setStringVar4(end)
                    .setExtraInfo1(String.valueOf(firstPlay))
                    .setExtraInfo2(parts.toString())
                    .setExtraInfo3(String.valueOf(restarts))
                    .setExtraInfo4(mvPlayed ? "1" : "0")
                    .setExtraInfo5(String.valueOf(playStartMs)));
        } catch (Exception e) {
            KGLog.e(TAG, "report: " + e);
        }
    }
}
