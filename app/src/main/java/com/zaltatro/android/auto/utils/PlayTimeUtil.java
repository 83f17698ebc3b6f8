/*
 * Records a playback start time and, on exit, reports the elapsed whole seconds, pauses any
 * playing song and exits the app.
 */
package com.zaltatro.android.auto.utils;

import android.os.SystemClock;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

public final class PlayTimeUtil {
    private static long startTime = 0;

    public static final void stopPlaybackAndExit() {
        long stopTime = SystemClock.elapsedRealtime();
        // startTime must come from SystemClock.elapsedRealtime. Integer division truncates, so
        // 125,900 ms gives "125", and a start left at 0 reports seconds since boot.
        String pTime = String.valueOf((stopTime - startTime) / 1000);
        AutoTraceUtils.traceDuration(pTime);

        if (UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
        }
        KGCommonApplication.getInstance().exitApp();
    }

    public static final long getStartTime() {
        return startTime;
    }

    public static final void setStartTime(long startTime) {
        PlayTimeUtil.startTime = startTime;
    }
}
