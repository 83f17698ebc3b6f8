/*
 * Runs the player screen's visual-effect mode. It keeps the list of effects, shows a popup to pick
 * one, and applies the pick to the effect view, AI cover, letter decor, masks and constraint
 * layout. The chosen index is saved through AppPrefs. The fragment builds it and then calls
 * initBindings, which inflates two ViewStubs and runs initView; that registers one broadcast
 * receiver, reads the saved index and, through loadLastEffect, posts a one-time restore. Picks go
 * through switchEffect, which either resets to the default state or checks interception,
 * limited-time authorization and VIP status before applyEffect updates the views, all of which
 * read the shared type flags.
 */
package com.zaltatro.android.auto.ui.fragment.player

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.binding.EffectViewBinding
import app.ui.binding.LetterDecorBinding
import app.ui.binding.PlayerEffectMaskViewLayoutBinding
import app.ui.binding.PlayerFragmentBinding
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zaltatro.AppPrefs
import com.zaltatro.android.app.LoginNavigator
import com.zaltatro.android.auto.GlideApp
import com.zaltatro.android.auto.ScreenDensityHelper
import com.zaltatro.android.auto.channel.common.CommonTools
import com.zaltatro.android.auto.network.entity.AIReportsEntity
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants
import com.zaltatro.android.auto.ui.fragment.radioscene.SceneDialogHelper
import com.zaltatro.android.auto.utils.VipDialogLauncher
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.android.common.utils.AudioQualityConfig
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.common.toast.ToastUtil
import com.zaltatro.common.utils.FragmentVisibility
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.glide.utils.ImageLoader
import com.zaltatro.playerHD.R
import com.zaltatro.shortvideo.media.effect.base.NodePropertyConfig
import com.zaltatro.shortvideo.media.effect.base.RectParam
import com.zaltatro.ultimate.PlayEffectManagerHolder
import com.zaltatro.ultimate.SongPlayEffectManagerImpl
import com.zaltatro.ultimate.playeffect.entity.PlayEffectData
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.framework.entity.KGMusic
import app.evmedor.PlaySourceTracker
import java.util.LinkedHashMap

/**
 * 播放器动效管理类：统一管理动效UI状态、切换逻辑和广播处理
 */
class PlayerEffectUIDelegate(
    playerRootBinding: PlayerFragmentBinding,
    maskViewBinding: PlayerEffectMaskViewLayoutBinding,
    context: Context,
    fragment: PlayerFragment
) {
    // ======================== 常量 ========================
    companion object {
        /**
         * Index 0 in the popup and in the saved preference means no effect; real effects start at
         * 1, so switchEffect reads effectList[pos - 1].
         */
        const val NO_EFFECT_INDEX = 0
    }

    // ======================== 回调接口（通知Fragment处理外部UI交互） ========================
    interface EffectListener {
        /**
         * 动效显示/隐藏变更
         */
        fun onEffectVisibilityChanged(visible: Boolean, shouldUpdateVolumeRank: Boolean = false)
        /**
         * 拦截动效切换
         */
        fun interceptEffect(isNoEffect: Boolean = false): Boolean

        /**
         * 动效视图点击
         */
        fun onEffectButtonClicked()

        /**
         * 动效弹窗显示时回调
         */
        fun onPopupShown()

        /**
         * 在弹窗中选择了动效
         */
        fun onEffectSelected()
    }

    // ======================== 内部状态 ========================
    private val logTag = "PlayerEffectUIDelegate"
    /**
     * Computed once in init from a config switch and CommonTools; isEffectAvailable combines it
     * with the player's live restriction check.
     */
    private var effectEnabled = false
    /**
     * Captured once at construction and not refreshed here, so rect, layout and mask choices keep
     * the orientation the delegate was built with.
     */
    private var landscape = false
    var context: Context
    var fragment: PlayerFragment
    var playerBinding: PlayerFragmentBinding
    /**
     * Set only by initBindings from the inflated ViewStub; reading it before initBindings throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var effectBinding: EffectViewBinding
    private lateinit var letterDecorBinding: LetterDecorBinding
    var maskBinding: PlayerEffectMaskViewLayoutBinding
    private lateinit var rootView: View
    private lateinit var effectTextView: TextView

    // 动效列表状态
    private val effectList = mutableListOf<PlayEffectData>()
    /**
     * "0" marks the default no-effect state checked by isDefaultEffect; otherwise it is the id
     * passed to applyPlayEffect.
     */
    private var currentEffectId = "0"
    /**
     * Position in the popup list, not in effectList: value n maps to effectList[n - 1]. It is
     * loaded from AppPrefs in initView and loadLastEffect.
     */
    var effectIndex = NO_EFFECT_INDEX

    // 动效开关状态
    var effectShown = false
    /**
     * True when the applied effect's type is 3; it drives the AI cover, the square effect view,
     * the effect lyric view and the three AI masks.
     */
    var picEffect = false
        private set
    /**
     * True for type 4; it shows the letter decor views and the letter paper layout.
     */
    var letterEffect = false
        private set
    /**
     * True for types accepted by isLocalEffectType; these get a transparent shadow and per-type
     * rects from applyRectForType.
     */
    var localEffect = false
        private set
    /**
     * Set by a switch-error broadcast carrying code 100 and cleared by the AI picture change
     * broadcast; shouldReloadPicEffect returns false while it is set.
     */
    private var aiPicChanged = false
    /**
     * Passed to the listener as shouldUpdateVolumeRank: true on reset to default, and on apply
     * only for local or picture effects.
     */
    private var effectUiShown = false
    private var anchorFlag = false
    /**
     * Set when the user picks a popup item, then read and cleared when the popup closes, so the
     * dismiss trace tells a pick from a plain close.
     */
    private var confirmed = false
    /**
     * Flipped by toggleFullscreen; the top and bottom masks stay hidden while it is true.
     */
    private var fullScreenMode = false
    /**
     * Set by initView so that destroy only touches the popup and effectBinding after the bindings
     * exist.
     */
    private var initialized = false
    /**
     * Lets restoreLastEffect switch at most once, until a restricted song change sets it back to
     * false.
     */
    private var lastEffectRestored = false
    /**
     * Stops the same receiver being registered twice when initView runs again from
     * ACTION_PLAY_EFFECT_DATA_CHANGED.
     */
    private var receiverRegistered = false

    // 弹窗/回调
    private var effectPopup: PlayerEffectPopupWindow? = null
    var effectListener: EffectListener? = null

    // 当前播放歌曲
    private var currentSong: KGMusic? = null

    // Rect缓存
    var fullRects: Map<Int, RectParam>? = null
    /**
     * Rect maps handed to NodePropertyConfig. fullRects and shiftedRects are built once; sideRects
     * and stackRects are rebuilt on every computeRects call.
     */
    var shiftedRects: Map<Int, RectParam>? = null
    var sideRects: Map<Int, RectParam>? = null
    var stackRects: Map<Int, RectParam>? = null

    /**
     * Built in init but registered only in initView and removed in destroy; each action it listens
     * for has one branch below.
     */
    var receiver: BroadcastReceiver

    init {
        this.playerBinding = playerRootBinding
        this.maskBinding = maskViewBinding
        this.context = context
        this.fragment = fragment
        receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context?, intent: Intent?) {
                if (intent == null) return
                KGLog.d(logTag, "mReceiver,action=" + intent.action)
                when (intent.action) {
                    "ACTION_PLAY_EFFECT_SWITCH_ERROR" -> {
                        // An empty or missing message falls back to a generic switch-failed text.
                        // Messages naming an unknown host or a missing resource are replaced by an
                        // effect-switch-failed text before the toast.
                        var error = intent.getStringExtra("error")
                        if (TextUtils.isEmpty(error)) {
                            error = "切换失败，请稍后重试"
                        }
                        error!!
                        if (error.contains("UnknownHostException") ||
                            error.contains("can't find ")
                        ) {
                            error = "动效切换失败，请稍后重试"
                        }
                        this@PlayerEffectUIDelegate.fragment.showToast(error)
                        // Sets the AI cover visibility from picEffect again after the failed
                        // switch.
                        updateCoverVisible()
                        // A message containing the VIP-opening text also opens the super-VIP tip,
                        // but only while the fragment still has an activity to supply a fragment
                        // manager.
                        if (error.contains("开通vip")) {
                            val activity = this@PlayerEffectUIDelegate.fragment.activity
                            if (activity != null) {
                                VipDialogLauncher.showVipTip(
                                    this@PlayerEffectUIDelegate.context,
                                    activity.supportFragmentManager,
                                    VipDialogConstants.VipTipType.TYPE_SUPER_VIP
                                )
                            }
                        }
                        // Code 100 marks the AI picture as changed; see shouldReloadPicEffect.
                        if (intent.getIntExtra("code", 0) == 100) {
                            aiPicChanged = true
                        }
                    }

                    "ACTION_PLAY_EFFECT_AI_PIC_CHANGE" -> {
                        aiPicChanged = false
                    }

                    "ACTION_PLAY_EFFECT_DATA_CHANGED" -> {
                        // Rebuilds the list and listeners from PlayerEffectHelper; the
                        // receiverRegistered guard keeps this from adding a second registration.
                        initView()
                    }

                    "com.zaltatro.android.auto.music.playstatechanged" -> {
                        // Keeps the effect editor view's playback in step with the song player,
                        // but only while an effect is showing.
                        val isPlaying = UltimateSongPlayer.getInstance().isPlaying
                        if (effectShown) {
                            if (!isPlaying) {
                                effectBinding.playEffectView.mEditPlayerView.pause()
                            } else {
                                effectBinding.playEffectView.mEditPlayerView.start()
                            }
                        }
                    }

                    "com.zaltatro.ultimatetv.action.play_song_modified" -> {
                        KGLog.d(logTag, "mReceiver, ACTION_PLAY_SONG_MODIFIED")
                        // On a new song, a restricted state resets to default without saving, so
                        // the stored choice is kept. It also clears lastEffectRestored so a later
                        // loadLastEffect can restore that choice. Otherwise the saved effect is
                        // restored.
                        if (PlayerManager.getInstance().isEffectRestricted()) {
                            lastEffectRestored = false
                            switchToDefaultEffect()
                        } else {
                            loadLastEffect()
                        }
                        updateSongInfo(intent.getParcelableExtra("kgmusic"))
                        // Any open popup is closed when the song or its info changes.
                        effectPopup?.dismiss()
                    }

                    "com.zaltatro.ultimatetv.action.play_song_info_modified" -> {
                        updateSongInfo(intent.getParcelableExtra("kgmusic"))
                        effectPopup?.dismiss()
                    }
                }
            }
        }
        // Orientation and the text view are read once here. effectEnabled is false when the config
        // forbids player effects or CommonTools disables them.
        landscape = SystemUtil.isLandScape()
        rootView = playerBinding.root

        effectTextView = playerBinding.tvLyricMode
        effectEnabled = !KGConfigManager.getInstance().getConfigAsBoolean2(
            CommonConfigKeys.LISTEN_SWITCHPARAM_NOT_ALLOWED_PLAYER_EFFECT, false
        ) && CommonTools.getInstance().isEnablePlayEffect
    }

    // ======================== 广播接收器 ========================
    private fun unregisterEffectReceiver() {
        // The flag is cleared first so that a later initView registers the receiver again.
        receiverRegistered = false
        BroadcastUtil.unregisterReceiver(receiver)
    }

    // ======================== loadAiCover ========================

    private fun loadAiCover(url: String?) {
        // Skips the load when the fragment is not attached, since Glide.with(fragment) needs an
        // attached fragment.
        if (!fragment.isAdded) return
        // An empty URL loads the bundled default album drawable instead.
        GlideApp.with(fragment)
            .load(
                if (TextUtils.isEmpty(url)) R.drawable.ic_default_album_big_6
                else url as Any
            )
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    try {
                        updateCoverVisible()
                        // Only bitmap drawables are processed. The faded-edge copy is sized from
                        // size[1] in landscape and size[0] in portrait, and the view is cleared to
                        // null before the new bitmap is set.
                        if (resource is BitmapDrawable) {
                            val bitmap = resource.bitmap
                            val size = SystemUtils.getScreenSize(context)
                            val baseLength = if (landscape) size[1] else size[0]
                            if (KGLog.DEBUG) {
                                KGLog.d(
                                    logTag,
                                    "updateAiCover isLandScape$landscape;baseLength$baseLength"
                                )
                            }
                            effectBinding.aiCoverView.setImageBitmap(null)
                            effectBinding.aiCoverView.setImageBitmap(
                                BitmapEffectUtils.createFadedEdgeBitmap(bitmap, context, baseLength, landscape)
                            )
                        }
                    } catch (e: Exception) {
                        // Errors while building the bitmap are only logged in debug builds; the
                        // cover stays cleared or unchanged.
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "onResourceReady e:" + e.message)
                        }
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    if (KGLog.DEBUG) KGLog.d(logTag, "onLoadCleared")
                }
            })
    }

    /**
     * Takes the largest non-empty album image in the order large, medium, small, mini, and falls
     * back to albumImg even if that is empty.
     */
    private fun pickAlbumImage(song: KGMusic): String? {
        return when {
            !TextUtils.isEmpty(song.albumImgLarge) -> song.albumImgLarge
            !TextUtils.isEmpty(song.albumImgMedium) -> song.albumImgMedium
            !TextUtils.isEmpty(song.albumImgSmall) -> song.albumImgSmall
            !TextUtils.isEmpty(song.albumImgMini) -> song.albumImgMini
            else -> song.albumImg
        }
    }

    // ======================== 信纸相关 ========================
    private fun initLetterPaper() {
        // Vertical position is size[1] scaled and then divided. Landscape with size[1]=1080 gives
        // 2160/5=432; portrait with size[1]=1920 gives 6336/7, about 905.
        val size = SystemUtils.getScreenSize(context)
        val baseLength = if (landscape)
            (size[1] * 2).toFloat()
        else
            size[1] * 3.3f

        val divisor = if (landscape) 5f else 7f
        val posit = baseLength / divisor
        try {
            effectBinding.playEffectView.mLetterPaperView.setyPosition(posit.toInt())
            var textSize = 82f
            var space = SystemUtils.dip2px(25f).toFloat()
            // Roots wider than 2400 px scale font and spacing with width; for example, width 3300
            // gives textSize 62. Narrower roots keep 82 and 25dp. Both values are only used in
            // landscape, while portrait uses font 100 and 15dp spacing.
            if (rootView.width > 2400) {
                textSize = rootView.width * 62 / 3300f
                space = rootView.width * SystemUtils.dip2px(35f) / 3200f
            }
            // Orientation is read live here, unlike the cached landscape flag used for the
            // position above.
            effectBinding.playEffectView.mLetterPaperView.setFontSize(if (SystemUtil.isLandScape()) textSize.toInt() else 100)
            effectBinding.playEffectView.mLetterPaperView.setLineCount(if (SystemUtil.isLandScape()) 130 else 120)
            effectBinding.playEffectView.mLetterPaperView.layoutNormal()
            effectBinding.playEffectView.mLetterPaperView.setLineSpace(
                if (SystemUtil.isLandScape()) space.toInt()
                else SystemUtils.dip2px(15f)
            )
        } catch (e: Exception) {
            if (KGLog.DEBUG) KGLog.d("initLetterPaper error" + e.message)
        }
    }

    // ======================== 模式点击 ========================
    private fun onLyricModeClick(v: View) {
        // Logged-out users are sent to login instead of seeing the popup.
        if (!UltimateTv.getInstance().isLogin) {
            LoginNavigator.toLogin(context, "/播放页/动效")
            return
        }
        showEffectPopup()
    }

    // ======================== updateLayoutParams ========================
    private fun updateLayoutParams() {
        // Outside portrait picture effects, both sizes of the effect view are set to -1. Portrait
        // picture effects get a square as wide as contentLayout, and the AI cover takes
        // contentLayout's width and the square's height. Both views must already have
        // ConstraintLayout params, or the !! throws.
        val params = effectBinding.playEffectView.layoutParams
                as ConstraintLayout.LayoutParams?
        val lettersParams = effectBinding.aiCoverView.layoutParams
                as ConstraintLayout.LayoutParams?
        if (landscape || !picEffect) {
            params!!.width = -1
            params.height = -1
        } else {
            params!!.height = playerBinding.contentLayout.width
            params.width = params.height
        }
        if (landscape) {
            lettersParams!!.width = -2
            lettersParams.height = -1
        } else {
            lettersParams!!.width = playerBinding.contentLayout.width
            lettersParams.height = params.width
        }
        effectBinding.playEffectView.layoutParams = params
        effectBinding.aiCoverView.layoutParams = lettersParams
    }

    // ======================== restoreLastEffect ========================
    private fun restoreLastEffect(fragment: PlayerEffectUIDelegate) {
        // Runs the saved switch once per lastEffectRestored reset, and only for a logged-in user.
        // The album layout is shown again if no effect ends up showing.
        if (!fragment.lastEffectRestored) {
            fragment.lastEffectRestored = true
            if (UltimateTv.getInstance().isLogin && fragment.effectList.size >= fragment.effectIndex) {
                fragment.switchEffect(fragment.effectIndex)
            }
        }
        if (!fragment.effectShown) {
            fragment.playerBinding.albumLayout.visibility = View.VISIBLE
        }
    }

    // ======================== 注册广播 ========================
    private fun registerEffectReceiver() {
        // Returns early if already registered; otherwise it registers the six actions the receiver
        // handles.
        if (receiverRegistered) {
            return
        }
        receiverRegistered = true
        val intentFilter: IntentFilter = IntentFilter()
        intentFilter.addAction("ACTION_PLAY_EFFECT_DATA_CHANGED")
        intentFilter.addAction("ACTION_PLAY_EFFECT_SWITCH_ERROR")
        intentFilter.addAction("ACTION_PLAY_EFFECT_AI_PIC_CHANGE")
        intentFilter.addAction("com.zaltatro.ultimatetv.action.play_song_modified")
        intentFilter.addAction("com.zaltatro.ultimatetv.action.play_song_info_modified")
        intentFilter.addAction("com.zaltatro.android.auto.music.playstatechanged")
        BroadcastUtil.registerReceiver(this.receiver, intentFilter)
    }

    // ======================== 设置视图可见性 ========================
    private fun setEffectViewsVisible(visible: Boolean) {
        // Shows or hides the three AI masks together; callers pass true only for portrait picture
        // effects.
        val visibility = if (visible) View.VISIBLE else View.GONE
        effectBinding.aiMaskTop.visibility = visibility
        effectBinding.aiMaskBottom.visibility = visibility
        effectBinding.aiMaskCenter.visibility = visibility
    }

    // ======================== actuallySwitchEffectUI ========================
    private fun applyEffect(selectedEffect: PlayEffectData) {
        try {
            KGLog.d(logTag, "actuallySwitchEffectUI selectedEffect=$selectedEffect")
            // Closes the popup, sets the type flags from the chosen data, saves index and name,
            // then applies the effect id through PlayEffectManagerHolder before updating the
            // views.
            effectPopup?.dismiss()

            picEffect = selectedEffect.type == 3
            letterEffect = selectedEffect.type == 4
            localEffect = isLocalEffectType(selectedEffect.localEffectType)


            val effectManager = PlayEffectManagerHolder.getInstance()
            effectManager.setPlayEffectView(effectBinding.playEffectView)
            // The caller must set effectIndex before this runs, because this value is what gets
            // saved.
            AppPrefs.saveSelectEffectIndex(effectIndex)
            AppPrefs.saveSelectEffectName(selectedEffect.effectName)

            currentEffectId = selectedEffect.effectId!!
            PlayEffectManagerHolder.getInstance().applyPlayEffect(currentEffectId)

            effectTextView.setBackgroundResource(
                R.drawable.player_audio_quality_open_shape
            )
            effectTextView.paint.isFakeBoldText = true
            effectTextView.isSelected = true
            effectTextView.text = selectedEffect.effectName

            // The flags are set before the update calls because those methods read effectShown,
            // localEffect, picEffect and letterEffect.
            effectShown = true
            updateMaskVisibility()
            updateBackground()
            effectBinding.playEffectView.visibility = View.VISIBLE
            effectUiShown = localEffect || picEffect
            effectListener?.onEffectVisibilityChanged(effectShown, effectUiShown)

            // Rects are computed from the root's current size. Local effect types then push their
            // rect map into NodePropertyConfig.
            computeRects(rootView.width, rootView.height)
            if (localEffect) {
                applyRectForType(selectedEffect.localEffectType)
            }
            if (letterEffect) {
                initLetterPaper()
                effectBinding.playEffectView.mLetterPaperView.layoutNormal()
            }
            if (picEffect) {
                playerBinding.playEffectLyricView.visibility = View.VISIBLE
            } else {
                playerBinding.playEffectLyricView.visibility = View.GONE
            }

            // Reloads the current song so the letter cover or AI cover matches the new effect.
            updateSongInfo(UltimateSongPlayer.getInstance().curPlaySong)
            updateConstraints(effectShown, localEffect)
            updateLetterDecor()
            updateCoverVisible()
            updateLayoutParams()
            setEffectViewsVisible(
                false == landscape && picEffect
            )

            KGLog.d(logTag, "switchScreenOrientation")
            // Tells the effect manager the current configuration orientation after the views are
            // set up.
            PlayEffectManagerHolder.getInstance().switchScreenOrientation(
                context.resources.configuration.orientation
            )
        } catch (e: Exception) {
            // Any exception ends the apply early and is only logged in debug builds.
            if (KGLog.DEBUG) KGLog.d(logTag, "actuallySwitchEffectUI e:" + e.message)
        }
    }

    /**
     * Picks a rect map by effect type and cached orientation. CHINESE_STYLE uses full in landscape
     * and shifted in portrait, and SAND_WIND always uses full. CLASSIC, XUAN_JIAO, XUAN_JIAO_REC
     * and LIGHT use side or stack. Other types leave NodePropertyConfig unchanged.
     */
    private fun applyRectForType(type: Int) {
        if (type == SongPlayEffectManagerImpl.PlayEffectType.CHINESE_STYLE.getTypeValue()) {
            NodePropertyConfig.setRect(if (landscape) fullRects else shiftedRects)
        } else if (type == SongPlayEffectManagerImpl.PlayEffectType.SAND_WIND.getTypeValue()) {
            NodePropertyConfig.setRect(fullRects)
        } else if (type == SongPlayEffectManagerImpl.PlayEffectType.CLASSIC.getTypeValue() ||
            type == SongPlayEffectManagerImpl.PlayEffectType.XUAN_JIAO.getTypeValue() ||
            type == SongPlayEffectManagerImpl.PlayEffectType.XUAN_JIAO_REC.getTypeValue() ||
            type == SongPlayEffectManagerImpl.PlayEffectType.LIGHT.getTypeValue()
        ) {
            NodePropertyConfig.setRect(if (landscape) sideRects else stackRects)
        }
    }

    // ======================== updateLetterDecor ========================
    private fun updateLetterDecor() {
        // The letter decor views follow letterEffect alone.
        if (letterEffect) {
            letterDecorBinding.letterAlbumCover.visibility = View.VISIBLE
            letterDecorBinding.letterDecorTop.visibility = View.VISIBLE
            letterDecorBinding.letterDecorBottom.visibility = View.VISIBLE
        } else {
            letterDecorBinding.letterAlbumCover.visibility = View.GONE
            letterDecorBinding.letterDecorTop.visibility = View.GONE
            letterDecorBinding.letterDecorBottom.visibility = View.GONE
        }
    }

    // ======================== updateConstraints ========================
    private fun updateConstraints(z: Boolean, z2: Boolean) {
        // Clones both layouts, clears the current side links of info_layout and
        // player_singer_name, reconnects them in one of three branches, then applies both sets.
        val constraintSet1 = ConstraintSet()
        constraintSet1.clone(playerBinding.contentLayout)
        constraintSet1.clear(R.id.info_layout, 3)
        constraintSet1.clear(R.id.info_layout, 7)

        val constraintSet2 = ConstraintSet()
        constraintSet2.clone(playerBinding.infoLayout)
        constraintSet2.clear(R.id.player_singer_name, 6)
        constraintSet2.clear(R.id.player_singer_name, 7)

        // The branch depends on landscape, z and z2. Portrait with a non-local effect shown
        // left-aligns the info block at 0.5 screen width, landscape uses 0.6, and everything else,
        // including reset to default, centres it at 0.8. With screenWidth 1080 the song name max
        // widths are 540, 648 and 864 px.
        if (!landscape && z && !z2) {
            playerBinding.playerSongName.setMaxWidth((ScreenDensityHelper.screenWidth * 0.5f).toInt())
            constraintSet1.setMargin(R.id.info_layout, 6, SystemUtils.dip2px(45f))
            constraintSet1.setMargin(R.id.info_layout, 3, SystemUtils.dip2px(118f))
            constraintSet1.connect(R.id.info_layout, 3, 0, 3)

            constraintSet2.connect(
                R.id.player_singer_name, 6, R.id.player_song_name, 6
            )
            // The singer line gets 40dp more width than the song name.
            playerBinding.playerSingerName.maxWidth =
                playerBinding.playerSongName.maxWidth + SystemUtils.dip2px(40f)
            playerBinding.playerSingerName.setPadding(0, 0, 0, 0)
            constraintSet2.setHorizontalBias(R.id.player_song_name, 0f)
            playerBinding.playerSingerName.gravity = Gravity.START
        } else if (landscape) {
            playerBinding.playerSongName.setMaxWidth((ScreenDensityHelper.screenWidth * 0.6f).toInt())
            constraintSet1.setMargin(R.id.info_layout, 6, SystemUtils.dip2px(60f))
            constraintSet1.setMargin(R.id.info_layout, 3, 0)
            constraintSet1.connect(
                R.id.info_layout, 3, R.id.top_line, 4
            )
            constraintSet1.connect(
                R.id.info_layout, 7, R.id.album_layout, 6
            )
            constraintSet2.connect(
                R.id.player_singer_name,
                6,
                R.id.player_song_name,
                6
            )
        } else {
            playerBinding.playerSongName.setMaxWidth((ScreenDensityHelper.screenWidth * 0.8f).toInt())
            constraintSet1.setMargin(R.id.info_layout, 6, 0)
            constraintSet1.connect(
                R.id.info_layout, 3, R.id.album_layout, 4
            )
            constraintSet1.connect(R.id.info_layout, 7, 0, 7)
            // 1:1 screens get a smaller top margin, 8dp instead of 25dp.
            if (SystemUtils.is1to1Screen(false)) {
                constraintSet1.setMargin(
                    R.id.info_layout, 3, SystemUtils.dip2px(8f)
                )
            } else {
                constraintSet1.setMargin(
                    R.id.info_layout, 3, SystemUtils.dip2px(25f)
                )
            }
            constraintSet2.connect(R.id.player_singer_name, 6, 0, 6)
            constraintSet2.connect(R.id.player_singer_name, 7, 0, 7)

            constraintSet2.setHorizontalBias(R.id.player_song_name, 0.5f)
            // The singer name width is the root width minus 64dp, read at call time.
            playerBinding.playerSingerName.maxWidth =
                playerBinding.root.width - SystemUtils.dip2px(64f)
            playerBinding.playerSingerName.gravity = Gravity.CENTER
        }
        constraintSet1.applyTo(playerBinding.contentLayout)
        constraintSet2.applyTo(playerBinding.infoLayout)
    }

    // ======================== updateBackground ========================
    private fun updateBackground() {
        // Local effects get a fully transparent shadow and other effects a translucent dark one;
        // with no effect, the black_40alpha resource is used.
        if (effectShown) {
            if (localEffect) {
                maskBinding.shadowView.setBackgroundColor(Color.parseColor("#00000000"))
            } else {
                maskBinding.shadowView.setBackgroundColor(Color.parseColor("#4D000000"))
            }
        } else {
            maskBinding.shadowView.setBackgroundResource(R.color.black_40alpha)
        }
    }

    // ======================== showEffectPopup ========================
    private fun showEffectPopup() {
        // Builds the item list first and shows nothing when it is empty.
        PlayerEffectHelper.prepareEffectIcons()
        PlayerEffectHelper.buildEffectItems()
        if (PlayerEffectHelper.effectItems.size <= 0) return

        if (!landscape && anchorFlag) {
            effectTextView.x
            val halfWidth = effectTextView.width / 2
            SystemUtils.dip2px(70f)
        }

        // Only one popup at a time: if one is already showing, it is left as is.
        if (effectPopup != null && effectPopup!!.isShowing) return
        effectPopup = PlayerEffectPopupWindow(
            context,
            PlayerEffectHelper.effectItems,
            effectIndex,
            object : PlayerEffectPopupWindow.ItemClickListener {
                // Marks the close as a confirm for the dismiss trace before switching.
                override fun onItemClick(position: Int) {
                    confirmed = true
                    effectListener?.onEffectSelected()
                    switchEffect(position)
                }
            })

        // Width is 161dp per item, capped at contentLayout's width, plus 24dp. Three items at
        // density 2 give 966 px, reduced to the layout width if narrower, then 48 px is added.
        effectPopup!!.height = SystemUtils.dip2px(161f)
        val totalWidth =
            SystemUtils.dip2px(161f) * PlayerEffectHelper.effectItems.size
        effectPopup!!.width = totalWidth.coerceAtMost(playerBinding.contentLayout.width) +
                SystemUtils.dip2px(24f)
        // In full-screen state the popup has no animation, does not take focus, and
        // FragmentVisibility prepares its content view.
        if (FragmentVisibility.isFullScreen) {
            effectPopup!!.animationStyle = 0
            effectPopup!!.isFocusable = false
            FragmentVisibility.setupView(effectPopup!!.contentView)
        }
        effectPopup!!.showAtAnchor(
            effectTextView, 2
        )
        effectListener?.onPopupShown()

        // The dismiss listener is set after showing; onPopupDismissed traces the close and resets
        // confirmed.
        effectPopup!!.setOnDismissListener { onPopupDismissed() }
        AutoTraceUtils.onEffectPopupShow(
            PlaySourceTracker.getPlayFromPath(), currentEffectName
        )
    }

    // ======================== getCurrentEffectName ========================
    val currentEffectName: String
        get() = if (isDefaultEffect) "默认"
        else effectTextView.text.toString()

    /**
     * Default means the id is "0", as set by the reset branch of switchEffect.
     */
    private val isDefaultEffect: Boolean
        get() = currentEffectId == "0"

    /**
     * Reports the confirm label if an item was picked and the close label otherwise, then clears
     * confirmed for the next popup.
     */
    private fun onPopupDismissed() {
        AutoTraceUtils.onEffectPopupDismiss(
            PlaySourceTracker.getPlayFromPath(),
            currentEffectName,
            if (confirmed) "确认" else "关闭"
        )
        confirmed = false
    }

    // ======================== VIP逻辑 ========================
    private fun showVipDialog() {
        // Super-VIP tip through the fragment's child fragment manager, shown when no stored entity
        // exists.
        VipDialogLauncher.showVipTip(
            context,
            fragment.childFragmentManager,
            VipDialogConstants.VipTipType.TYPE_SUPER_VIP
        )
    }

    private fun onAiReportsDismiss(di: DialogInterface) {}
    private fun onLetterDismiss(di: DialogInterface) {}

    // ======================== computeRects 相关 ========================
    private fun computeRects(w: Int, h: Int) {
        // 全屏映射
        if (fullRects == null) {
            // Built once from the first size seen. For 1920x1080 the inner rect is (576, 324, 768,
            // 432) against the full container.
            val left = (0.30f * w).toInt()
            val down = (0.30f * h).toInt()
            val right = (0.40f * w).toInt()
            val up = (0.40f * h).toInt()
            fullRects = buildRectMap(w, h, left, down, right, up, true)
        }
        // shifted（中国风竖屏使用）
        if (shiftedRects == null) {
            // Map for portrait CHINESE_STYLE: the container is 80% of the height and shifted by
            // minus 15dp, with the same inner fractions.
            shiftedRects = buildRectMap(
                (1.0f * w).toInt(),
                (0.80f * h).toInt(),
                (0.30f * w).toInt(),
                (0.30f * h).toInt(),
                (0.40f * w).toInt(),
                (0.40f * h).toInt(),
                true,
                0,
                -SystemUtils.dip2px(15f)
            )
        }
        // side / stack
        val hFloat = h.toFloat()
        // Landscape: a square of 0.61h with a 5% right margin, centred in the lower 78% of the
        // height. For 1920x1080 this gives size 658, down 329 and left 1165.
        var sSize = 0.61f * hFloat
        var sDown = (0.78f * hFloat - sSize) / 2.0f + 0.22f * hFloat
        val widthFloat = w.toFloat()
        var sLeft = widthFloat - (0.05f * widthFloat + sSize)
        if (!landscape) {
            // Portrait: a square of 0.55w, centred horizontally and placed at 84% of the free
            // height. For 1080x1920 this gives size 594, down 1113 and left 243.
            sSize = 0.55f * widthFloat
            sDown = 0.84f * (hFloat - sSize)
            sLeft = (widthFloat - sSize) / 2.0f
        }
        val downInt = sDown.toInt()
        val sizeInt = sSize.toInt()
        val leftInt = sLeft.toInt()
        // Unlike the two cached maps, these are rebuilt on every call.
        sideRects = buildRectMap(
            w, h, leftInt, downInt, sizeInt, sizeInt, false
        )
        stackRects = buildRectMap(
            w, h, leftInt, downInt, sizeInt, sizeInt, false
        )
    }

    private fun buildRectMap(
        w: Int, h: Int,
        sLeft: Int, sDown: Int, sRight: Int, sUp: Int,
        containerFirst: Boolean,
        containerLeft: Int = 0, containerDown: Int = 0
    ): Map<Int, RectParam> {
        // LinkedHashMap keeps keys in insertion order.
        val result: MutableMap<Int, RectParam> = LinkedHashMap()
        RectParam(3, 0, 0, w, h)
        // Container-first maps put the container under key 0 and the inner rect under 3. The other
        // maps put the rect under 1, a strip under 3 and the full area under 2.
        if (containerFirst) {
            result[0] = RectParam(3, containerLeft, containerDown, w, h)
            result[3] = RectParam(3, sLeft, sDown, sRight, sUp)
        } else {
            val param = RectParam(3, sLeft, sDown, sRight, sUp)
            result[1] = param
            val width = param.width
            // The strip is offset from param.down by an eighth of param.height, and its height is
            // 65/720 of its width: width 720 gives 65, width 658 gives 59.
            result[3] = RectParam(
                param.left,
                param.down + (param.height * 0.125f).toInt(),
                width,
                (width * 65.0f / 720.0f).toInt()
            )
            result[2] = RectParam(0, 0, w, h)
        }
        return result
    }

    // ======================== switchEffect ========================
    private fun switchEffect(pos: Int, isSetMMKV: Boolean = true) {
        // Logs a stack trace on every call, so the log shows which caller asked for the switch.
        KGLog.d(logTag,"switchEffect pos=$pos, isSetMMKV=$isSetMMKV, ${Log.getStackTraceString(Throwable())}")
        // Position 0 resets to default, unless the listener vetoes it with a toast. On reset the
        // four type flags clear, the id returns to "0", the effect views hide and the manager
        // releases its view. The choice is saved only if isSetMMKV is true.
        if (pos == NO_EFFECT_INDEX) {
            if (effectListener?.interceptEffect(true) == true) {
                ToastUtil.makeText(
                    context, AudioQualityConfig.getInstance().getEffectInterceptTip()
                ).show()
                effectPopup?.dismiss()
                return
            }
            effectShown = false
            picEffect = false
            letterEffect = false
            localEffect = false
            // effectUiShown is true here, so the listener is asked to update the volume rank on
            // reset.
            effectUiShown = true
            currentEffectId = "0"

            effectIndex = NO_EFFECT_INDEX
            playerBinding.albumLayout.visibility = View.VISIBLE
            effectBinding.playEffectView.visibility = View.GONE
            playerBinding.playEffectLyricView.visibility = View.GONE
            effectPopup?.dismiss()
            effectListener?.onEffectVisibilityChanged(effectShown, effectUiShown)
            updateMaskVisibility()
            updateCoverVisible()
            updateBackground()
            updateConstraints(effectShown, effectUiShown)
            updateLetterDecor()
            effectTextView.isSelected = false
            setEffectViewsVisible(
                !landscape && picEffect
            )
            effectTextView.text = "默认"
            effectTextView.setBackgroundResource(
                R.drawable.player_audio_quality_shape
            )
            effectTextView.paint.isFakeBoldText = false
            PlayEffectManagerHolder.getInstance().releasePlayEffectView()
            if (isSetMMKV) {
                AppPrefs.saveSelectEffectIndex(0)
                AppPrefs.saveSelectEffectName("默认模式")
            }
            return
        }
        // Positions outside the list return silently; pos 2 reads effectList[1].
        val data = effectList.getOrNull(pos - 1) ?: return

        val letter = data.type == 4

        // Letter effects call the listener with false, all others with true.
        if (effectListener?.interceptEffect(!letter) == true) {
            ToastUtil.makeText(
                context, AudioQualityConfig.getInstance().getEffectInterceptTip()
            ).show()
            effectPopup?.dismiss()
            return
        }
        // Picking the effect that is already active only closes the popup.
        if (PlayEffectManagerHolder.getInstance().currentPlayEffectId == data.effectId
        ) {
            effectPopup?.dismiss()
            return
        }
        if (KGLog.DEBUG) {
            KGLog.d(
                logTag, "switchEffect," + data.effectName +
                        ",playable:" + data.isPlayable +
                        ",freeLimit:" + data.isFreeForLimitTime +
                        ",isVip:" + data.isVip
            )
        }
        // Playable effects apply directly, except limited-time free ones, which first need a
        // one-time authorization stored in AppPrefs. Closing that dialog leaves the current effect
        // in place.
        if (data.isPlayable) {
            if (data.isFreeForLimitTime) {
                if (!AppPrefs.isLimitedEffectAuthorized()) {
                    val dialog = PlayerEffectLimitedDialog(
                        object :
                            PlayerEffectLimitedDialog.EffectDialogListener {
                            override fun onConfirmed() {
                                AppPrefs.setLimitedEffectAuthorized(true)
                                // effectIndex is set before applyEffect because applyEffect saves
                                // it.
                                effectIndex = pos
                                applyEffect(data)
                            }

                            override fun onClosed() {
                            }
                        },
                        data.effectName!!
                    )
                    FragmentLauncher.getCurrentFragment()
                        .childFragmentManager.let {
                            dialog.show(
                                it, "LimitedAuthDialog"
                            )
                        }
                } else {
                    effectIndex = pos
                    applyEffect(data)
                }
            } else {
                effectIndex = pos
                applyEffect(data)
            }
        } else if (data.isVip) {
            if (fragment.activity != null) {
                if (data.type == 3) {
                    if (TextUtils.isEmpty(AppPrefs.getString("AIReportsEntity2"))) {
                        showVipDialog()
                    } else {
                        SceneDialogHelper.showEntityDialog(
                            "AIReportsEntity2",
                            AIReportsEntity::class.java,
                            fragment.childFragmentManager,
                            data.effectName
                        ) { di ->
                            onAiReportsDismiss(di)
                        }
                    }
                }
                if (data.type == 4) {
                    if (TextUtils.isEmpty(AppPrefs.getString("LetterEntity2"))) {
                        showVipDialog()
                    } else {
                        SceneDialogHelper.showEntityDialog(
                            "LetterEntity2",
                            AIReportsEntity::class.java,
                            fragment.childFragmentManager,
                            data.effectName
                        ) { di ->
                            onLetterDismiss(di)
                        }
                    }
                }
            }
        }
    }

    // ======================== 外部调用的公开方法 ========================

    /**
     * 更新动效相关歌曲信息并刷新AI封面
     */
    fun updateSongInfo(k: KGMusic?) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "updateSongInfo,kGMusic=$k")
        }
        // Stores the song even when null. With a song, the letter cover uses the medium image or
        // else albumImg, while the AI cover uses pickAlbumImage's largest-first choice.
        currentSong = k
        k?.let {
            val imgUrl = if (TextUtils.isEmpty(it.albumImgMedium))
                it.albumImg else it.albumImgMedium
            if (letterEffect) {
                ImageLoader.load(
                    imgUrl, R.drawable.ic_default_album_big_6, letterDecorBinding.letterAlbumCover
                )
            }
            if (picEffect) {
                loadAiCover(pickAlbumImage(it))
            }
        }
    }

    /**
     * 初始化ViewBinding：从根Binding的ViewStub中inflate并获取绑定
     */
    fun initBindings() {
        // A ViewStub loses its parent once inflated, so these checks inflate each stub at most
        // once.
        if (playerBinding.vsPlayerEffect.parent != null) {
            effectBinding = EffectViewBinding.bind(playerBinding.vsPlayerEffect.inflate())
        }
        if (playerBinding.vsLetterDecor.parent != null) {
            letterDecorBinding = LetterDecorBinding.bind(playerBinding.vsLetterDecor.inflate())
        }
        initView()
    }

    /**
     * 初始化动效视图和监听器
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        KGLog.d(logTag, "initView")
        initialized = true
        // Replaces the list with PlayerEffectHelper's filtered data, so a data-change broadcast
        // refreshes it in place.
        effectList.clear()
        effectList.addAll(PlayerEffectHelper.filteredEffectData)
        effectTextView.setVisibility(View.VISIBLE)
        playerBinding.effectClickLayer.setOnClickListener { v: View ->
            this.onPlayerEffectClick(v)
        }
        registerEffectReceiver()
        // A saved index above 0 makes the album layout INVISIBLE, so it keeps its space until the
        // effect is restored.
        effectIndex = AppPrefs.getSelectEffectIndex()
        playerBinding.albumLayout.visibility = if (effectIndex > 0) View.INVISIBLE
        else View.VISIBLE
        updateSongInfo(UltimateSongPlayer.getInstance().curPlaySong)
        val effectManager = PlayEffectManagerHolder.getInstance()
        effectManager.setPlayEffectView(effectBinding.playEffectView)
        effectBinding.playEffectView.setOnClickListener { v: View ->
            onEffectButtonClick(v)
        }
        effectTextView.setOnClickListener { v: View ->
            onLyricModeClick(v)
        }
        // Restore runs last so that the listeners and the effect view are set before switchEffect
        // can fire.
        loadLastEffect()
    }

    /**
     * 加载上次选中的动效
     */
    fun loadLastEffect() {
        // When effects are disabled or restricted, only the album is shown and the saved index is
        // not read.
        if (!isEffectAvailable) {
            playerBinding.albumLayout.visibility = View.VISIBLE
            return
        }
        effectIndex = AppPrefs.getSelectEffectIndex()
        KGLog.d(logTag, "loadLastEffect mCurrentEffectTypeIndex=$effectIndex")
        if (effectIndex > 0) {
            // post defers the restore to a later main-thread message; restoreLastEffect itself
            // guards against running twice.
            effectTextView.post { restoreLastEffect(this) }
        }
    }

    /**
     * 更新动效封面可见性
     */
    fun updateCoverVisible() {
        if (picEffect) {
            effectBinding.aiCoverView.visibility = View.VISIBLE
        } else {
            effectBinding.aiCoverView.visibility = View.GONE
        }
    }

    /**
     * 切换全屏/非全屏模式
     */
    fun toggleFullscreen() {
        // Only portrait switches the letter paper layout; the masks follow fullScreenMode in both
        // orientations.
        try {
            fullScreenMode = !fullScreenMode
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "showFullscreen,fullScreenMode=$fullScreenMode")
            }

            if (!landscape) {
                if (fullScreenMode) {
                    effectBinding.playEffectView.mLetterPaperView.layoutFullscreen()
                } else {
                    effectBinding.playEffectView.mLetterPaperView.layoutNormal()
                }
            }
            updateMaskVisibility()
        } catch (e: Exception) {
            KGLog.d(logTag, "showFullscreen,error$e.message.toString()")
        }
    }

    /**
     * 更新遮罩层可见性
     */
    fun updateMaskVisibility() {
        if (fullScreenMode) {
            maskBinding.topMaskV.visibility = View.GONE
            maskBinding.bottomMaskV.visibility = View.GONE
        } else {
            maskBinding.topMaskV.visibility = View.VISIBLE
            maskBinding.bottomMaskV.visibility = View.VISIBLE
        }
    }

    /**
     * 释放所有动效相关资源
     */
    fun destroy() {
        // The popup and cover are touched only after initView. The lyric view is detached and the
        // manager's capture and effect view are released in every case.
        KGLog.d(logTag, "destroy")
        if (initialized) {
            effectPopup?.dismiss()
            effectBinding.aiCoverView.setImageBitmap(null)
        }
        UltimateSongPlayer.getInstance().removeILyricView(
            playerBinding.playEffectLyricView
        )
        PlayEffectManagerHolder.getInstance().releaseCapture()
        PlayEffectManagerHolder.getInstance().releasePlayEffectView()

        // Saves the index only while an effect is showing, so after a reset that skipped saving,
        // the older stored value is kept.
        if (effectShown) {
            AppPrefs.saveSelectEffectIndex(effectIndex)
        }
        unregisterEffectReceiver()
    }

    /**
     * 切换到默认动效（不写入MMKV）
     */
    fun switchToDefaultEffect() {
        // Resets without writing prefs, so loadLastEffect can later restore the stored choice.
        KGLog.d(logTag, "switch2DefaultEffect")
        switchEffect(NO_EFFECT_INDEX, isSetMMKV = false)
    }

    private fun onPlayerEffectClick(v: View) {}
    private fun onEffectButtonClick(v: View) {
        // Forwards clicks on the effect view to the listener.
        effectListener?.onEffectButtonClicked()
    }

    /**
     * Both the one-time config check and the player's current restriction must allow effects.
     */
    val isEffectAvailable: Boolean
        get() = effectEnabled && !PlayerManager.getInstance().isEffectRestricted()

    /**
     * Only these three types count as local effects.
     */
    private fun isLocalEffectType(type: Int): Boolean =
        type == SongPlayEffectManagerImpl.PlayEffectType.XUAN_JIAO.getTypeValue() ||
        type == SongPlayEffectManagerImpl.PlayEffectType.XUAN_JIAO_REC.getTypeValue() ||
        type == SongPlayEffectManagerImpl.PlayEffectType.LIGHT.getTypeValue()

    /** The effect choice popup is up. */
    fun isShowEffectMenu(): Boolean = effectPopup?.isShowing == true

    /** An effect is shown in place of the cover. */
    fun isEffectCoverShow(): Boolean = effectShown

    /** The record-player cover is shown (the machine is not hidden). */
    fun isMachineMode(): Boolean = !PlayerManager.getInstance().isMachineHidden()

    /** Shows the lyric-mode (effect) entry on the player. */
    fun showLyricMode() {
        effectTextView.visibility = View.VISIBLE
    }

    fun hideLyricMode() {
        effectTextView.visibility = View.GONE
    }

    /**
     * True for picture effects, unless a code-100 switch error has marked the AI picture changed
     * and no change broadcast has cleared that yet.
     */
    fun shouldReloadPicEffect(): Boolean {
        return picEffect && !aiPicChanged
    }
}
