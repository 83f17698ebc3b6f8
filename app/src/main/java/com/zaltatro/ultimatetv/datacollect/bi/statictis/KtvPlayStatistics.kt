/*
 * Tracks one accompaniment session as a small state machine under the object's lock. Time is
 * summed only across PLAY spans, using elapsedRealtime. setPlayState emits one "stop" trace on
 * each move into STOP. reportError traces at once without changing the state, and each trace
 * carries the time played so far.
 */
package com.zaltatro.ultimatetv.datacollect.bi.statictis

import android.os.SystemClock
import com.zaltatro.ultimatetv.ContextProvider
import com.zaltatro.ultimatetv.datacollect.SDKHound
import com.zaltatro.ultimatetv.datacollect.bi.task.AbsFunctionTask
import com.zaltatro.ultimatetv.datacollect.bi.task.StatFunction

/**
 * One KTV accompaniment play session: started by onPlayStart, counted while PLAY, reported once
 * when it reaches STOP (with the stop code: 302 completion, 303 error) or on an error.
 */
object KtvPlayStatistics {

    enum class PlayState {
        PLAY, PAUSE, STOP
    }

    /**
     * Starts as STOP, so the first onPlayStart resets the counters.
     */
    private var state = PlayState.STOP
    private var startedAt = 0L
    private var playedMs = 0L
    private var stopCode = 0

    @Synchronized
    fun onPlayStart() {
        // Only a stopped session is reset, so a start while paused keeps the time already played.
        if (state == PlayState.STOP) {
            playedMs = 0L
            stopCode = 0
        }
    }

    @Synchronized
    fun setStopCode(code: Int) {
        stopCode = code
    }

    @Synchronized
    fun setPlayState(newState: PlayState) {
        val now = SystemClock.elapsedRealtime()
        if (state == PlayState.PLAY && newState != PlayState.PLAY) {
            // For example, PLAY at 10000 ms followed by PAUSE at 14000 ms adds 4000 ms.
            playedMs += now - startedAt
        }
        if (newState == PlayState.PLAY && state != PlayState.PLAY) {
            startedAt = now
        }
        val wasStopped = state == PlayState.STOP
        state = newState
        // STOP to STOP sends nothing; the stop code is not cleared here and stays until the next
        // onPlayStart from STOP.
        if (newState == PlayState.STOP && !wasStopped) {
            trace("stop", stopCode, 0)
        }
    }

    @Synchronized
    fun reportError(what: Int, extra: Int) {
        trace("error", what, extra)
    }

    /** svar1 event, ivar1 code, ivar2 extra, ivar3 time played (ms). */
    private fun trace(event: String, code: Int, extra: Int) {
        try {
            SDKHound.trace(
                AbsFunctionTask(ContextProvider.get().context, StatFunction.getPlay())
                    .setStringVar1(PlayStatistics.PlayType.K_SING.name)
                    .setStringVar4(event)
                    .setExtraInfo1(code.toString())
                    .setExtraInfo2(extra.toString())
                    .setExtraInfo3(playedMs.toString())
            )
        } catch (e: Exception) {
            // Tracing failures are printed, never thrown back to the player.
            e.printStackTrace()
        }
    }
}
