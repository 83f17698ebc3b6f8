/*
 * Gathers the parameters for the software-start statistics event. fillParams first lets the base
 * class add its own values, then appends platform, startup duration, cache and local song figures,
 * device and user fields, a flag string and the success state. svar6 carries resultInfo only when
 * startup failed. Any exception inside the try block skips the remaining database and scan fields
 * in it, but the fields after the block are still added.
 */
package com.zaltatro.ultimatetv.datacollect.bi.task

import android.content.Context
import android.os.Build
import com.zaltatro.ultimatetv.AutoClearConfig
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.UserManager
import com.zaltatro.ultimatetv.data.FileAppDatabase
import com.zaltatro.ultimatetv.preferences.PreferenceStore
import com.zaltatro.ultimatetv.util.DateUtil

/**
 * 软件启动采集任务
 */
class StartupInfoTask(context: Context?, succeeded: Boolean, initialResultInfo: String) :
    AbsFunctionTask(context, StatFunction.getSoftwareStart()) {
    private var succeeded = succeeded
    private var resultInfo = initialResultInfo

    /**
     * Returns two comma-separated digits: the first is "0" when platform is 2 and "1" otherwise,
     * and the second is always "0". For example, platform 1 gives "1,0".
     */
    private fun buildFlagString(): String {
        val builder = StringBuilder()

        // 平台值为 2 时记为 "0"，其余记为 "1"
        val isVip: Boolean = when (PreferenceStore.getInstance().platform) {
            2 -> false
            else -> true
        }

        builder.append(if (isVip) "1" else "0").append(",")
            .append("0")
        return builder.toString()
    }

    override fun fillParams() {
        super.fillParams()

        //ivar
        keyValueList.addInt("fo", UltimateTv.getInstance().platform)

        val initDatetime: Long = PreferenceStore.getInstance().kgSdkInitDatetime
        // 启动耗时
        val initDuration = System.currentTimeMillis() - initDatetime
        keyValueList.addLong("at", initDuration)

        // suft is added only for a positive init time; when none is stored (0), at above holds the
        // full current epoch milliseconds.
        if (initDatetime > 0) {
            keyValueList.addString(
                "suft",
                DateUtil.formatTime(initDatetime, "yyyy-MM-dd HH:mm:ss.SSS")
            )
        }
        // This read sits outside the try block, so a failure here is not caught, unlike the counts
        // below.
        val scannedDbSongNum = FileAppDatabase.getInstance().localSongDao().getCount()
        val scannedThirdLocalNum: Int = PreferenceStore.getInstance().scannedThirdLocalMusicNum
        try {
            // 歌曲缓存数量
            keyValueList.addInt("cs", FileAppDatabase.getInstance().cacheSongDao().getCount())
            keyValueList.addInt("ds", scannedDbSongNum)
            // 音乐缓存大小
            keyValueList.addLong("cus", FileAppDatabase.getInstance().cacheSongDao().getTotalSize() / 1024)
            // 音乐缓存上限
            keyValueList.addLong("css", AutoClearConfig.getMaxCacheSize())
            // 本地歌曲数（扫描 + 第三方）
            keyValueList.addInt("llsc", scannedDbSongNum + scannedThirdLocalNum)
            // Third-party count comes first. With 3 third-party and 10 scanned songs, ivar2 is
            // "3,10" and llsc above is 13.
            keyValueList.addString("ivar2", scannedThirdLocalNum.toString() + "," + scannedDbSongNum)
            keyValueList.addString("ivar5", PreferenceStore.getInstance().keyScannedThirdLocalMusic)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 设备厂商
        val deviceProductor = Build.MANUFACTURER
        keyValueList.addString("svar2", if (deviceProductor != null) deviceProductor else "unknown")
        val isAnyViperEffectOpen = PreferenceStore.getInstance().isAnyViperEffectOpen
        keyValueList.addString("ivar3", if (isAnyViperEffectOpen) "1" else "0")
        // 设备编号
        keyValueList.addString("ivar4", UltimateTv.getDeviceId())

        // svar
        keyValueList.addInt("svar1", 0)
        keyValueList.addInt("svar4", 21)
        keyValueList.addString("svar3", "")
        keyValueList.addString("ivar6", "")
        keyValueList.addString("ivar7", "1")

        // 用户uid
        val userManager = UserManager.getInstance()
        // ivar8 is set to "0" only when no user is logged in; a logged-in user gets no ivar8
        // entry.
        if (!userManager.isLogin()) {
            keyValueList.addString("ivar8", "0")
        }

        keyValueList.addString("ivar9", "")
        keyValueList.addString("ivar12", buildFlagString())
        keyValueList.addString("ivar10", if (succeeded) "1" else "0")

        if (!succeeded) {
            keyValueList.addString("svar6", resultInfo)
        }

        // 渠道id, 设备id, 包名
        keyValueList.addString(
            "svar5", String.format(
                "pid:%s, deviceid:%s, packName: %s",
                UltimateTv.getPid(),
                UltimateTv.getDeviceId(),
                mContext.packageName
            )
        )
    }
}
