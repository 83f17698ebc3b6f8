/*
 * Runs BI uploads from instructions: TYPE_POLL uploads and then queues another TYPE_POLL after
 * UPLOAD_INTERVAL_MS, so one first poll keeps a repeating cycle going. TYPE_FLUSH uploads once and
 * does not reschedule.
 */
package com.zaltatro.ultimatetv.datacollect.bi.remote

import android.util.Log
import com.zaltatro.ultimatetv.core.instruction.Instruction
import com.zaltatro.ultimatetv.core.instruction.InstructionHandlerBase

class RemoteUploadScheduler(private var remoteStore: RemoteStore) :
    InstructionHandlerBase() {
    override fun handleInstruction(inst: Instruction?) {
        super.handleInstruction(inst)
        if (inst != null && inst.what == TYPE_POLL) {
            remoteStore.upload()
            Log.d("BI_MONITOR", "轮询时间到，准备上报BI")
            sendEmptyInstructionDelayed(TYPE_POLL, UPLOAD_INTERVAL_MS)
        } else if (inst != null && inst.what == TYPE_FLUSH) {
            remoteStore.upload()
        }
    }

    companion object {
        const val TYPE_POLL = 0
        const val TYPE_FLUSH = 1
        /**
         * 1 * 60 * 1000 gives 60000, one minute in milliseconds.
         */
        const val UPLOAD_INTERVAL_MS = 1 * 60 * 1000
    }
}
