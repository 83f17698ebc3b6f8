/*
 * Keeps BI events in the collect database and reads them back as upload batches. Database errors
 * become null, zero, false or a no-op instead of exceptions. Inserts are capped by maxCacheCount
 * and reported to APM when refused or failing. Reads use the current app version code and rebuild
 * batches through BIDataHelper.buildCacheInfo, while start-time bookkeeping runs on a
 * BIWorkScheduler.
 */
package com.zaltatro.ultimatetv.datacollect.bi.local

import android.util.Log
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.datacollect.CollectDatabase
import com.zaltatro.ultimatetv.datacollect.apm.CryptManager
import com.zaltatro.ultimatetv.datacollect.bi.BIDataHelper
import com.zaltatro.ultimatetv.datacollect.bi.BIScheduler
import com.zaltatro.ultimatetv.datacollect.bi.local.mode.DataCollectCacheInfo
import com.zaltatro.ultimatetv.datacollect.bi.vo.Event
import com.zaltatro.ultimatetv.datacollect.entity.CollectData
import com.zaltatro.ultimatetv.util.KGLog

class BILocalStore : IBILocalStore {

    private val workScheduler: BIScheduler = BIWorkScheduler()

    /**
     * Each stored row is treated as a failed package: rows from its startId to its own id are
     * reloaded and rebuilt with its sequenceId. A range that fails is dropped, and null is
     * returned only when reading the rows fails.
     */
    override fun getLastSendFailData(): List<DataCollectCacheInfo>? {
        return getSendFailRecord()?.map {
            val version = UltimateTv.getAppVerCode().toString()
            val startId = it.startId
            val endId = it.id
            try {
                CollectDatabase.getInstance().dao()
                    .getRange(version, startId, endId)
                    .let { dataList ->
                        BIDataHelper.buildCacheInfo(dataList).apply {
                            setSequenceId(it.sequenceId)
                        }
                    }
            } catch (e: Exception) {
                null
            }
        }?.filterNotNull()?.toMutableList()
    }

    /**
     * Returns zero on any error, so insertIntoStore still writes when counting fails.
     */
    override fun getLocalCacheCount(): Int {
        return try {
            val version = UltimateTv.getAppVerCode().toString()
            CollectDatabase.getInstance().dao().countByVersion(version)
        } catch (e: Exception) {
            0
        }
    }

    override fun getNormalSendData(): DataCollectCacheInfo? {
        return try {
            val version = UltimateTv.getAppVerCode().toString()
            CollectDatabase.getInstance().dao().getByVersion(version).let {
                BIDataHelper.buildCacheInfo(it)
            }
        } catch (e: Exception) {
            // Null covers both a failed query and a failed rebuild.
            null
        }
    }

    override fun updateDbWhenPackageSendFail(thisSendTime: Long, beginId: Long, endId: Long) {
        try {
            // Errors are swallowed, so the caller gets no sign that the range stayed.
            CollectDatabase.getInstance().dao().deleteRange(thisSendTime, beginId, endId)
        } catch (e: Exception) {
        }
    }

    // Moves the current start time to the last start time and stores this launch's time
    override fun updateStartUpTime() {
        // The old start time must be copied before setStartTime overwrites it. On a first launch,
        // the copied value is the clock time at this point.
        workScheduler.post {
            KGLog.d("BI_MONITOR", "设置上次启动时间：${BIDataHelper.getStartTime()}")
            BIDataHelper.setLastStartTime(BIDataHelper.getStartTime())
            val start = CryptManager.getInstance().launchTime
            KGLog.d("BI_MONITOR", "设置当次启动时间：$start")
            BIDataHelper.setStartTime(start)
        }
    }

    override fun insertIntoStore(eventList: List<Event>): Boolean {
        try {
            // Without a config or BI config, max is 0, so every insert is refused and reported.
            val max = UltimateTv.getInstance().config?.biConfig?.maxCacheCount ?: 0
            // The count is checked before the insert, so 999 stored rows plus a 10-event batch
            // gives 1009 rows.
            if (getLocalCacheCount() < max) {
                val data = BIDataHelper.toCollectData(eventList)
                CollectDatabase.getInstance().dao().insert(data)
                if (KGLog.DEBUG) {
                    Log.d("BI_MONITOR", " ${eventList.size}条数据插入本地数据库")
                }
                return true
            } else {
                // reportDatabaseFailure records only the class name of this exception, not its
                // message.
                BIDataHelper.reportDatabaseFailure(
                    0,
                    eventList,
                    Exception(
                        "本次存储超过${max}条，放弃写入"
                    )
                )
            }
        } catch (e: Exception) {
            BIDataHelper.reportDatabaseFailure(0, eventList, e)
        }
        return false
    }

    /**
     * Returns rows of every version, unlike the version-filtered reads; null on error.
     */
    private fun getSendFailRecord(): List<CollectData>? {
        return try {
            CollectDatabase.getInstance().dao().getAll()
        } catch (e: Exception) {
            null
        }
    }

    override fun deleteByIds(ids: List<Long>) {
        try {
            CollectDatabase.getInstance().dao().deleteByIds(ids)
        } catch (e: Exception) {
        }
    }
}
