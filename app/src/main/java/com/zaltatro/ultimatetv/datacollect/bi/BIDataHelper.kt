/*
 * Turns BI events into database rows and rebuilds upload batches from those rows. It also keeps
 * the current and previous start times in preferences and reports pipeline counters and failures
 * to APM. Events become CollectData rows through toCollectData, tagged with the app version code.
 * buildCacheInfo later regroups rows into a DataCollectCacheInfo, and toCsccEntities wraps its
 * bytes for sending.
 */
package com.zaltatro.ultimatetv.datacollect.bi

import android.util.Log
import com.google.protobuf.InvalidProtocolBufferException
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.preferences.PreferenceStore
import com.zaltatro.ultimatetv.datacollect.apm.ApmDataType
import com.zaltatro.ultimatetv.datacollect.apm.player.ApmMgrDelegate
import com.zaltatro.ultimatetv.datacollect.bi.local.mode.DataCollectCacheInfo
import com.zaltatro.ultimatetv.datacollect.bi.remote.CsccEntity
import com.zaltatro.ultimatetv.datacollect.bi.vo.Event
import com.zaltatro.ultimatetv.datacollect.bi.b.EventProto
import com.zaltatro.ultimatetv.datacollect.entity.CollectData
import com.zaltatro.ultimatetv.util.KGLog

class BIDataHelper {

    companion object {
        private const val CSCC_ENTITY_TYPE = 10115
        private const val MOBILE_ACTION_TYPE_KEY = "MOBILE_ACTION_TYPE"
        private const val BI_MODULE_ID = "10033"

        /**
         * Start time of the previous launch; when nothing is stored yet, the clock time at the
         * call is returned.
         */
        @JvmStatic
        fun getLastStartTime() =
            PreferenceStore.getInstance().getLong("data_collect_last_starttime",
                System.currentTimeMillis()
            )

        /**
         * BILocalStore.updateStartUpTime copies the old start time here before it stores the new
         * one.
         */
        fun setLastStartTime(time: Long) {
            PreferenceStore.getInstance()
                .putLong2("data_collect_last_starttime", time)
        }

        /**
         * Start time of the current launch, falling back to the clock time at the call when unset.
         */
        @JvmStatic
        fun getStartTime() =
            PreferenceStore.getInstance().getLong("data_collect_starttime",
                System.currentTimeMillis()
            )

        fun setStartTime(time: Long) {
            PreferenceStore.getInstance()
                .putLong2("data_collect_starttime", time)
        }


        /**
         * A payload that is not a MobileActionEvent gets an empty type, so buildCacheInfo keeps
         * its row id but never adds its bytes as an action. Example: three events, one with time
         * 0, give two rows.
         */
        fun toCollectData(actionEventList: List<Event>): List<CollectData> {
            // Only events with a non-empty payload and a positive time are stored
            val list = mutableListOf<Event>().apply {
                actionEventList.forEach {
                    if (it.sentResult.toByteArray().isNotEmpty() && it.time > 0) {
                        add(it)
                    }
                }
            }
            return list.map {
                val proto = it.sentResult
                val type: String = when (proto) {
                    is EventProto.MobileActionEvent -> MOBILE_ACTION_TYPE_KEY
                    else -> ""
                }
                CollectData().apply {
                    this.time = it.time
                    this.type = type
                    this.data = proto.toByteArray()
                    // This is the same version string that BILocalStore passes to getByVersion,
                    // countByVersion and getRange.
                    this.appVersion = UltimateTv.getAppVerCode().toString()
                }
            }
        }

        /**
         * Sends the stage counters as realtime1 to realtime7 in argument order. Position 0 logs
         * under BI_MONITOR and any other value under APK_BI; the log is written only when
         * KGLog.DEBUG is set, but the APM record is always sent.
         */
        fun reportRecordCount(
            position: Int,
            eventTime: Int,
            dbTime: Int,
            dbSuccessTime: Int,
            netTime: Int,
            netSuccessTime: Int,
            netResendTime: Int,
            netResendSuccessTime: Int
        ) {
            if (KGLog.DEBUG) {
                Log.d(
                    if (position == 0) "BI_MONITOR" else "APK_BI",
                    "record count eventTime:$eventTime ,DBTime:$dbTime ,DBSuccessTime:$dbSuccessTime ,netTime:$netTime ,netSuccessTime:$netSuccessTime ,netResendTime:$netResendTime ,netResendSuccessTime:$netResendSuccessTime"
                )
            }
            ApmMgrDelegate.getInstance().apply {
                start(ApmDataType.APM_BI_VALIDATE)
                // sty 0 marks a counter report and the failure reports use 1. All three reports
                // call succeed with true, so the kind of report is told apart by sty alone.
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "sty", "0")
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "position", position.toString())
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime1", eventTime.toString())
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime2", dbTime.toString())
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime3", dbSuccessTime.toString())
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime4", netTime.toString())
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime5", netSuccessTime.toString())
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime6", netResendTime.toString())
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime7", netResendSuccessTime.toString())
                succeed(ApmDataType.APM_BI_VALIDATE, true)
                end(ApmDataType.APM_BI_VALIDATE)
            }
        }

        fun reportDatabaseFailure(position: Int, list: List<Event>?, e: Exception) {
            ApmMgrDelegate.getInstance().apply {
                start(ApmDataType.APM_BI_VALIDATE)
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "sty", "1")
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "position", position.toString())
                // The size is interpolated into a string, so a null list is recorded as the text
                // "null".
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime1", "${list?.size}")
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime2", e.javaClass.name)
                succeed(ApmDataType.APM_BI_VALIDATE, true)
                end(ApmDataType.APM_BI_VALIDATE)
            }
            if (KGLog.DEBUG) {
                Log.d(
                    if (position == 0) "BI_MONITOR" else "APK_BI",
                    "dataBase fail count = ${list?.size} with reasons = ${e.javaClass.name}"
                )
            }
        }

        /**
         * Reports a failed upload. realtime1 is flag as 1 or 0, and realtime2 is the comma-joined
         * ids, so ids 4, 5 and 6 give "4,5,6".
         */
        fun reportNetworkFailure(position: Int, flag: Boolean, ids: ArrayList<Long>?, failReason: String, cost: Long) {
            ApmMgrDelegate.getInstance().apply {
                start(ApmDataType.APM_BI_VALIDATE)
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "sty", "1")
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "position", position.toString())
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime1", if (flag) "1" else "0")
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime2", ids?.joinToString(","))
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime3", failReason)
                addKeyValue(ApmDataType.APM_BI_VALIDATE, "realtime4", cost.toString())
                succeed(ApmDataType.APM_BI_VALIDATE, true)
                end(ApmDataType.APM_BI_VALIDATE)
            }
            if (KGLog.DEBUG) {
                Log.d(
                    if (position == 0) "BI_MONITOR" else "APK_BI",
                    "network fail count = ${ids?.size} with reasons = $failReason + ids = ${ids?.joinToString(",")}"
                )
            }
        }

        /**
         * Returns an empty list when build2 yields null, and otherwise exactly one entity holding
         * the serialized batch.
         */
        fun toCsccEntities(dataCollectCacheInfo: DataCollectCacheInfo): ArrayList<CsccEntity> {
            val list = ArrayList<CsccEntity>()
            val data = dataCollectCacheInfo.build2()?.toByteArray()
            if (data != null) {
                val csccEntity = CsccEntity(
                    CSCC_ENTITY_TYPE, data, 1
                )
                list.add(csccEntity)
            }
            return list
        }

        /**
         * Every row id is added in input order, even for rows with an empty type. Only rows whose
         * type contains MOBILE_ACTION_TYPE add their bytes. Example: rows 7 (MOBILE_ACTION_TYPE)
         * and 8 (empty type) give ids [7, 8] and one action.
         */
        @Throws(InvalidProtocolBufferException::class)
        fun buildCacheInfo(collectDataList: List<CollectData>): DataCollectCacheInfo {
            val collector = DataCollectCacheInfo()
            collectDataList.forEach {
                collector.ids.add(it.id)
                if (MOBILE_ACTION_TYPE_KEY in it.type)
                    collector.addAction(it.data)
            }
            return collector
        }
    }
}
