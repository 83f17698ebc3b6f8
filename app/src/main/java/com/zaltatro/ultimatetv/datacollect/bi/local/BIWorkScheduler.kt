/*
 * Runs BI tasks by handing each one to a BiLocalDatabase instance, which getHandler exposes.
 */
package com.zaltatro.ultimatetv.datacollect.bi.local

import com.zaltatro.ultimatetv.datacollect.bi.BIScheduler

class BIWorkScheduler : BIScheduler {
    private val handler = BiLocalDatabase()

    fun getHandler() = handler

    override fun postDelayed(delayMillis: Long, runnable: () -> Unit) {
        // The delay and the task are passed in swapped order.
        handler.postDelayed(runnable, delayMillis)
    }

    override fun post(runnable: () -> Unit) {
        handler.post(runnable)
    }
}
