/*
 * Sends a play-state trace only when the state differs from the last one recorded; checks and
 * updates happen under the object's lock.
 */
package com.zaltatro.ultimatetv.datacollect.bi.statictis

import com.zaltatro.ultimatetv.ContextProvider
import com.zaltatro.ultimatetv.datacollect.SDKHound
import com.zaltatro.ultimatetv.datacollect.bi.task.AbsFunctionTask
import com.zaltatro.ultimatetv.datacollect.bi.task.StatFunction

/** Reports the KTV player's play state changes (a repeated state is reported once). */
object PlayStateStatistics {

    enum class State {
        PLAY, STOP
    }

    /**
     * Null at first, so the first report always goes out.
     */
    private var last: State? = null

    @Synchronized
    fun report(state: State) {
        if (state == last) {
            return
        }
        // Set before tracing, so a state whose trace failed is still treated as sent and is not
        // retried on a repeat.
        last = state
        try {
            SDKHound.trace(
                AbsFunctionTask(ContextProvider.get().context, StatFunction.getPlay())
                    .setStringVar1(PlayStatistics.PlayType.K_SING.name)
                    .setStringVar4(state.name)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
