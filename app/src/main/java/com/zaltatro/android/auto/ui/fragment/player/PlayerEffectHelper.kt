/*
 * Keeps the shared playback-effect state that the player UI reads, and registers the callback that
 * fills it. initPlayerEffect releases any earlier manager and then initializes it, but only when
 * the user is logged in and effects are enabled. When the manager reports its effect list, the
 * callback drops disabled ids into effectDataList. It then calls prepareEffectIcons to map effect
 * ids to bundled drawable URIs and buildEffectItems to produce display rows, and broadcasts that
 * the data changed. Capture results can later replace an icon path with an image file, and errors
 * and AI picture events go out as broadcasts or toasts.
 */
package com.zaltatro.android.auto.ui.fragment.player

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.zaltatro.android.auto.channel.common.CommonTools
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.toast.ToastUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.playerHD.R
import com.zaltatro.shortvideo.media.effect.base.RectParam
import com.zaltatro.ultimate.ISongPlayEffectManager
import com.zaltatro.ultimate.PlayEffectManagerHolder
import com.zaltatro.ultimate.SongPlayEffectManagerImpl.PlayEffectType
import com.zaltatro.ultimate.playeffect.entity.ImmerseListenThemeData
import com.zaltatro.ultimate.playeffect.entity.PlayEffectData
import com.zaltatro.ultimatetv.UltimateTv
import java.util.ArrayList
import java.util.LinkedHashMap

object PlayerEffectHelper {
    private const val TAG = "PlayerEffectHelper"

    var rectParams: Map<Int, RectParam>? = null
    var rectParamsSecond: Map<Int, RectParam>? = null
    /**
     * Keyed by effectId, holding either an android.resource URI or a captured image file path;
     * nothing here removes entries, so a path set for an id persists across later effect list
     * changes.
     */
    var effectImagePaths: MutableMap<String, String> = LinkedHashMap()
    /**
     * Effects last reported by the manager, minus any whose id appears in the comma-separated
     * disablePlayEffectType setting.
     */
    var effectDataList: MutableList<PlayEffectData> = ArrayList()
    /**
     * Only those effectDataList entries whose localEffectType is not CLASSIC, XUAN_JIAO or
     * XUAN_JIAO_REC.
     */
    var filteredEffectData: MutableList<PlayEffectData> = ArrayList()

    var effectItems: MutableList<PlayerEffectData> = ArrayList()

    /**
     * When false, prepareEffectIcons returns at once and no bundled icons are assigned.
     */
    private var iconEnabled = true

    /**
     * Compared with PlayEffectData.type in prepareEffectIcons to choose the type-three and
     * type-four icons.
     */
    const val TYPE_THREE = 3
    const val TYPE_FOUR = 4

    /**
     * Rebuilds effectItems and filteredEffectData together. If effectDataList is empty, both
     * lists are cleared and the empty effectItems is returned. Otherwise effectItems always has one more entry
     * than filteredEffectData, because the default entry sits at index 0. So effectItems[i]
     * matches filteredEffectData[i - 1]. For example, 3 kept effects give 4 items.
     */
    fun buildEffectItems(): List<PlayerEffectData>? {
        effectItems.clear()
        filteredEffectData.clear()
        if (effectDataList.isEmpty()) {
            return effectItems
        }
        for (data in effectDataList) {
            // vipType is 0 for free and 1 for VIP, and limited-time free overrides both with 2;
            // for example isVip true plus isFreeForLimitTime true gives 2.
            var vipType = if (data.isVip) 1 else 0
            if (data.isFreeForLimitTime) {
                vipType = 2
            }
            if (data.localEffectType != PlayEffectType.CLASSIC.value
                && data.localEffectType != PlayEffectType.XUAN_JIAO.value
                && data.localEffectType != PlayEffectType.XUAN_JIAO_REC.value
            ) {
                // An id with no known path still gets a row, with an empty image path.
                val path = effectImagePaths[data.effectId]
                if (path != null) {
                    effectItems.add(PlayerEffectData(vipType, path, data.effectName))
                } else {
                    effectItems.add(PlayerEffectData(vipType, "", data.effectName))
                }
                filteredEffectData.add(data)
            }
        }
        val path =
            "android.resource://${KGCommonApplication.getAppPackageName()}/${R.drawable.player_bottom_original_select}"
        effectItems.add(0, PlayerEffectData(0, path, "默认"))
        return effectItems
    }

    fun releaseEffects() {
        // Logs the current call stack at debug level to record who asked for the release; no
        // exception is thrown.
        KGLog.d(TAG, Log.getStackTraceString(Throwable()))
        PlayEffectManagerHolder.getInstance().release()
    }

    /**
     * Each effect is checked first by type and then by localEffectType, so when both match the
     * second assignment wins; for example type 3 with CHINESE_STYLE ends up with the Chinese style
     * icon. Effects matching neither keep whatever path they already had, such as a captured
     * image.
     */
    fun prepareEffectIcons() {
        if (!iconEnabled) return
        if (effectDataList.size == 0) {
            return
        }
        val basePath = "android.resource://" + KGCommonApplication.getAppPackageName() + "/"


        for (data in effectDataList) {

            when (data.type) {
                TYPE_THREE -> {
                    effectImagePaths[data.effectId] =
                        basePath + R.drawable.player_effect_type_three_icon
                }

                TYPE_FOUR -> {
                    effectImagePaths[data.effectId] =
                        basePath + R.drawable.player_effect_type_four_icon
                }
            }


            when (data.localEffectType) {
                PlayEffectType.CHINESE_STYLE.value -> {
                    effectImagePaths[data.effectId] =
                        basePath + R.drawable.player_effect_chinese_style_icon
                }

                PlayEffectType.SAND_WIND.value -> {
                    effectImagePaths[data.effectId] =
                        basePath + R.drawable.player_effect_sand_wind_icon
                }

                PlayEffectType.XUAN_JIAO.value -> {
                    effectImagePaths[data.effectId] =
                        basePath + R.drawable.player_effect_xuan_jiao_icon
                }

                PlayEffectType.LIGHT.value -> {
                    effectImagePaths[data.effectId] =
                        basePath + R.drawable.player_effect_light_icon
                }
            }
        }

    }

    fun initPlayerEffect() {
        // Both checks must pass; otherwise nothing is released or initialized.
        if (!UltimateTv.getInstance().isLogin) return
        if (!CommonTools.getInstance().isEnablePlayEffect) return
        // Releasing first means a repeated call always starts from a released manager before init.
        releaseEffects()
        // Any failure during init is logged and swallowed, so callers never see an exception from
        // here.
        try {
            KGLog.d(TAG, "initPlayerEffect")
            KGLog.d(TAG, Log.getStackTraceString(Throwable()))
            PlayEffectManagerHolder.getInstance()
                .init(KGCommonApplication.getInstance(),
                    KGCommonApplication.getInstance().applicationContext.filesDir.path,
                    object : ISongPlayEffectManager.SongPlayEffectCallBack {
                        override fun onError(
                            effectId: String,
                            position: Int,
                            effectName: String,
                            code: Int,
                            playableCode: Int,
                            message: String,
                        ) {
                            KGLog.e(
                                TAG,
                                "PlayEffectCallBack onError code:$code message:$message playableCode:$playableCode"
                            )
                            // A broadcast goes out only when code is 2, with a fixed network
                            // message, or when playableCode is 4, 100 or 3, with the manager's
                            // message; code is tested first, so code 2 with playableCode 3 sends
                            // the network message and code 2. All other errors are only logged.
                            val intent = Intent("ACTION_PLAY_EFFECT_SWITCH_ERROR")
                            if (code == 2) {
                                intent.putExtra("error", "切换失败，请检查网络设置")
                                intent.putExtra("code", code)
                                BroadcastUtil.sendBroadcast(intent)
                            } else if (playableCode == 4 || playableCode == 100 || playableCode == 3) {
                                intent.putExtra("error", message)
                                intent.putExtra("code", playableCode)
                                BroadcastUtil.sendBroadcast(intent)
                            }
                        }

                        override fun onImmerseListenThemeDataChange(data: List<ImmerseListenThemeData>?) {

                        }

                        override fun onImmerseMvFirstFrameRendered(
                            o: String?,
                            s: String?,
                            s1: String?,
                            s2: String?,
                        ) {

                        }

                        override fun onImmerseMvPlayError(
                            s: String?,
                            i: Int,
                            s1: String?,
                            s2: String?,
                            s3: String?,
                            i1: Int,
                            i2: Int,
                        ) {

                        }

                        override fun onReceiveImmerseMvSize(i: Int, i1: Int) {

                        }

                        override fun onPlayEffectApply(
                            effectId: String?,
                            type: Int,
                            resourcePath: String?,
                            modelRequests: String?,
                            snapshotEffectData: String?,
                        ) {

                        }

                        override fun onSongPlayEffectDataChange(data: List<PlayEffectData>?) {
                            KGLog.d(TAG, "PlayEffectCallBack,data$data")
                            // Clearing up front means a null list leaves effectDataList empty.
                            effectDataList.clear()
                            val disableEffects = CommonTools.getInstance().disablePlayEffectType;
                            // Ids are matched exactly, with no trimming; for example "101,205"
                            // disables 101 and 205, and a null setting disables nothing.
                            val disableEffectList =
                                disableEffects?.split(",")?.toList() ?: arrayListOf()
                            data?.run {
                                // 过滤effectDataList
                                effectDataList.clear()
                                for (effectData in data) {
                                    if (!disableEffectList.contains(effectData.effectId)) {
                                        effectDataList.add(effectData)
                                    }
                                }

                            }

                            // Icons are prepared before the items are built so the new rows pick
                            // up fresh paths. When data is null, buildEffectItems is skipped and
                            // effectItems and filteredEffectData keep their previous contents.
                            prepareEffectIcons()
                            if (data != null) {
                                buildEffectItems()
                            }

                            // Sent in every case, including when data is null.
                            BroadcastUtil.sendBroadcast(Intent("ACTION_PLAY_EFFECT_DATA_CHANGED"))
                        }

                        override fun onPlayEffectFileDownloadResult(
                            effectId: String,
                            downloadSuccess: Boolean,
                            errMsg: String,
                        ) {
                            KGLog.i(
                                TAG,
                                "PlayEffectCallBack onPlayEffectFileDownloadResult effectId:$effectId  downloadSuccess:$downloadSuccess  errMsg:$errMsg"
                            )
                        }

                        override fun onPlayEffectCaptureResult(
                            effectId: String,
                            position: Long,
                            imageFilePath: String,
                            code: Int,
                            errMsg: String,
                        ) {
                            KGLog.i(
                                TAG,
                                "PlayEffectCallBack onPlayEffectCaptureSucceed effectId:$effectId  position:$position  imageFilePath:$imageFilePath"
                            )
                            // An empty path is ignored. effectItems is not rebuilt here, so the
                            // new image shows up only at the next buildEffectItems.
                            if (!TextUtils.isEmpty(imageFilePath)) {
                                effectImagePaths[effectId] = imageFilePath
                            }

                        }

                        override fun onAiPictureChange(imagePath: String?, state: Int) {
                            if (KGLog.DEBUG) {
                                KGLog.d(TAG, "onAiPictureChange")
                            }
                            // Only a signal is sent; neither imagePath nor state travels with the
                            // intent.
                            BroadcastUtil.sendBroadcast(Intent("ACTION_PLAY_EFFECT_AI_PIC_CHANGE"))
                        }

                        override fun onAiPictureReportResult(
                            requestId: Int,
                            code: Int,
                            errMsg: String?,
                        ) {
                            KGLog.i(
                                TAG,
                                "PlayEffectCallBack onAiPictureReportResult :$requestId  code:$code  errMsg:$errMsg"
                            )
                            // Code 0 shows a success message, and any other code shows a try-again
                            // message.
                            val msg = if (code == 0) "反馈成功" else "出问题了，再试试吧"
                            ToastUtil.showToast(KGCommonApplication.getContext(), false, -1, msg, 0)

                        }
                    })
        } catch (e: Throwable) {
            KGLog.d(TAG, "initEffect error message: ${e.message}")
            e.printStackTrace()
        }
    }
}
