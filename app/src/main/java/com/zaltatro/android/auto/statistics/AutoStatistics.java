package com.zaltatro.android.auto.statistics;

/**
 * Player events for the car statistics: song info changes and the current play state.
 */
public class AutoStatistics {
    private static volatile int playState;

    public static void onSongInfoModified() {
        AutoTraceUtils.record("song_info_modified", playState);
    }

    public static void setPlayState(int state) {
        playState = state;
        AutoTraceUtils.record("play_state", state);
    }
}
