/*
 * Defines APM record kinds as an event type code plus a percent (100 unless given), with shared
 * constants per kind, mutable per-record fields, and a factory that turns a kind into a KGApmBean
 * with fixed starting flags.
 */
package com.zaltatro.ultimatetv.datacollect.apm

import java.util.HashMap

/**
 * Apm数据类型
 */
data class ApmDataType(val type: Int, val percent: Int = 100) {
    /**
     * Each constant is one shared instance, so a var set on it is seen by every holder; the data
     * class equals and hashCode compare only type and percent.
     */
    companion object {
        //网络请求总量统计
        @JvmField
        val APM_NETWORK_API = ApmDataType(111608, 10)

        //歌曲播放
        @JvmField
        val APM_SONG_PLAYER = ApmDataType(111609)

        //MV播放
        @JvmField
        val APM_MV_PLAYER = ApmDataType(111610)

        //KTV播放
        @JvmField
        val APM_KTV_PLAYER = ApmDataType(111611)

        //文件下载
        @JvmField
        val APM_FILE_DOWNLOAD = ApmDataType(111615)

        /**
         * 秒播逻辑验证统计
         */
        @JvmField
        val APM_BI_VALIDATE = ApmDataType(112651)

        //新秒播播放数据区统计
        @JvmField
        val APM_NEW_SONG_PLAYER = ApmDataType(112653)

        //新秒播歌曲异常卡顿次数统计
        @JvmField
        val APM_NEW_SONG_BUFFERING_COUNT = ApmDataType(112652)
    }

    var datetime: Int = -1

    var loadtime: Int = -1

    var delay: Int = -1

    var buf_time: Int = -1

    var transaction: String = ""

    var state: Int = -1

    var te: String = ""

    var position: String = ""

    var fs: String = ""

    var ss: Int = -1

    var buf_cnt: Int = -1

    var format: String = ""
    var sap: Int = -1

    /**
     * 自定义bundle上报
     */
    val customData = HashMap<String, Any>()


    /**
     * The bean takes its type from argument e, not this receiver, and starts valid, foreground,
     * not retried and not cached.
     */
    fun newApmBean(e: ApmDataType): KGApmBean {
        val kgApmBean = KGApmBean(e)
        kgApmBean.typeCode = e.type
        kgApmBean.isValid = true
        kgApmBean.isBackground = false
        kgApmBean.isRetry = false
        kgApmBean.fromCache = false
        return kgApmBean
    }
}
