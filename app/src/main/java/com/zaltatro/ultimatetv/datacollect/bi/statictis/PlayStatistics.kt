package com.zaltatro.ultimatetv.datacollect.bi.statictis

import com.zaltatro.ultimatetv.ContextProvider
import com.zaltatro.ultimatetv.datacollect.SDKHound
import com.zaltatro.ultimatetv.datacollect.bi.task.AbsFunctionTask
import com.zaltatro.ultimatetv.datacollect.bi.task.StatFunction

/**
 * Play report of the SDK's players (one "播放" BI event per finished play), e.g. the KTV player's
 * K-song plays.
 */
class PlayStatistics private constructor() {

    enum class PlayType {
        K_SING
    }

    /**
     * svar1 play type, svar2 media id, ivar1 name, ivar2 singer, ivar3 quality, ivar4 duration,
     * ivar5 time spent, ivar6 start position (ms).
     */
    fun reportPlay(
        type: PlayType,
        id: String?,
        name: String?,
        singer: String?,
        quality: Int,
        duration: Long,
        spendTime: Long,
        startPosition: Long
    ) {
        try {
            SDKHound.trace(
                AbsFunctionTask(ContextProvider.get().context, StatFunction.getPlay())
                    .setFromOrigin(BiCacheFromApkUtils.fo)
                    .setStringVar1(type.name)
                    .setStringVar2(id ?: "")
                    .setExtraInfo1(name ?: "")
                    .setExtraInfo2(singer ?: "")
                    .setExtraInfo3(quality.toString())
                    .setExtraInfo4(duration.toString())
                    .setExtraInfo5(spendTime.toString())
                    .setExtraInfo6(startPosition.toString())
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Score of a finished K-song: svar1 K_SING, svar2 accompaniment id, svar3 "score", ivar1 song name, ivar2
     * singer, ivar3 lyric id, ivar4 duration, ivar5 total score, ivar6 average, ivar7 level, ivar8 lyric offset.
     */
    fun reportScore(
        songName: String?,
        singer: String?,
        name: String?,
        accId: String?,
        duration: Int,
        krcId: String?,
        totalScore: Int,
        averageScore: Float,
        level: String?,
        offset: Int
    ) {
        try {
            SDKHound.trace(
                AbsFunctionTask(ContextProvider.get().context, StatFunction.getPlay())
                    .setFromOrigin(BiCacheFromApkUtils.fo)
                    .setStringVar1(PlayType.K_SING.name)
                    .setStringVar2(accId ?: "")
                    .setStringVar3("score")
                    .setExtraInfo1(songName ?: name ?: "")
                    .setExtraInfo2(singer ?: "")
                    .setExtraInfo3(krcId ?: "")
                    .setExtraInfo4(duration.toString())
                    .setExtraInfo5(totalScore.toString())
                    .setExtraInfo6(averageScore.toString())
                    .setExtraInfo7(level ?: "")
                    .setExtraInfo8(offset.toString())
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmField
        val reporter = PlayStatistics()
    }
}
