/*
 * Forwards player performance events to AutoTraceUtils.record, each under a fixed event name
 * followed by the method's arguments in declaration order. The class holds no state, so the three
 * calls are independent of one another.
 */
package com.zaltatro.android.auto.statistics.apm;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;

/**
 * APM events of the player: SDK init result, play duration until start and play errors.
 */
public class ApmReporter {

    /**
     * Recorded as "apm_init" with the trace id, the cold-start flag and the success flag, in that
     * order.
     */
    public static void reportInit(int traceId, boolean coldStart, boolean success) {
        AutoTraceUtils.record("apm_init", traceId, coldStart, success);
    }

    public static void reportPlayDuration(long costMs, String songId, int playableCode, String name,
                                          String fromSource, String type, boolean completed) {
        AutoTraceUtils.record("apm_play", costMs, songId, playableCode, name, fromSource, type, completed);
    }

    /**
     * Carries every field of reportPlayDuration in the same order, then the success flag and the
     * error type, code and message.
     */
    public static void reportPlayError(long costMs, String songId, int playableCode, String name,
                                       String fromSource, String type, boolean completed, boolean success,
                                       int errorType, int errorCode, String errorMsg) {
        AutoTraceUtils.record("apm_play_error", costMs, songId, playableCode, name, fromSource, type,
                completed, success, errorType, errorCode, errorMsg);
    }
}
