/*
 * Drives the rotating record on the player page. It adjusts guideline and margin constraints for
 * landscape or portrait, loads the current song's cover into the flipper view, and tints the
 * shadow and filter layers from the cover's dominant colour. It also spins the cover and texture
 * with an infinite ValueAnimator. From construction it observes the host activity lifecycle: a
 * pause pauses the rotation, and a resume restarts it while the player is playing. initViewPage
 * assigns coverView, and until then notifyCoverChanged returns early and state 0 of setRotateState
 * does nothing. When the player manager reports the machine hidden, most methods return early.
 * onDestroy cancels the animator and unregisters the observer.
 */
package com.zaltatro.android.auto.ui.fragment.player

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.palette.graphics.Palette

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zaltatro.android.auto.ImageLoader
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.MainThreadHandler
import com.zaltatro.common.utils.PaletteUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.glide.RotateTransformation
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer

import app.ui.binding.PlayerFragmentBinding

class PlayerMachineDelegate(
    private val playerRootBinding: PlayerFragmentBinding,
    private val multiTransformation: MultiTransformation<Bitmap>,
    var context: Context, // 上下文，用于加载图片
    var fragment: PlayerFragment,
    private var callback: PlayerStateListener?
) :
    ValueAnimator.AnimatorUpdateListener,
    LifecycleEventObserver {
    private var isRotationDisabled = false

    /**
     * 黑胶旋转动画，使用属性动画控制黑胶的旋转角度
     */
    private var rotateAnimator: ValueAnimator? = null

    /**
     *  黑胶视图
     */
    private var coverView: View? = null

    /**
     * 封面加载目标，重新加载前用于清除上一次的加载
     */
    private var restBgTarget: CustomTarget<Drawable>? = null

    /**
     * 页面是否处于暂停状态，暂停时不启动旋转
     */
    private var isPaused = false

    /**
     * The observer stays registered until onDestroy removes it; if the host is not a
     * ComponentActivity, lifecycle events never pause or resume the rotation.
     */
    init {
        // 注册生命周期监听,这个用于PlayMachine的生命周期处理
        (fragment.getHostActivity() as? ComponentActivity)?.lifecycle?.addObserver(this)
    }

    private fun startRotateIfPlaying() {
        if (UltimateSongPlayer.getInstance().isPlaying) {
            setRotateState(0)
        }
    }

    fun initViewPage(mConstraintSet: ConstraintSet) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "initViewPage h/w=${SystemUtils.getScreenHeight(context) * 1.0f / SystemUtils.getScreenWidth(context)})")
        }
        // Landscape example: on a 1920x720 screen the guideline is 1 + 720 × 0.2037037 / 1920 ≈
        // 1.076, which places the right guideline past the right edge; 1:1 screens use exactly 1.
        if (fragment.isLandScape()) {
            var newAlbumGuideLineVer = 0.0f
            //调整一下文字位置
            mConstraintSet.setMargin(R.id.info_layout, ConstraintSet.TOP, 0)

            newAlbumGuideLineVer = 1 + SystemUtils.getScreenHeight(context) * 0.2037037f / SystemUtils.getScreenWidth(context)
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "initViewPage newAlbumGuideLineVer=$newAlbumGuideLineVer")
            }
            if (!PlayerManager.getInstance().isMachineHidden()) {
                mConstraintSet.setGuidelinePercent(
                    R.id.album_music_guide_line_land_v_right,
                    if (SystemUtils.is1to1Screen(fragment.isLandScape())) 1f else newAlbumGuideLineVer
                )
            }
        } else {
            // Portrait example: on a 1080x1920 screen the value is -(1080 × 0.2037037 / 1920) ≈
            // -0.115, which places the top guideline above the parent.
            var newAlbumGuideLineVer0 = 0f
            //这个比例算的对应实际的宽度比例，所以高度需要这样转换一下
            newAlbumGuideLineVer0 =
                -(SystemUtils.getScreenWidth(context) * 0.2037037f / SystemUtils.getScreenHeight(context))
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "initViewPage newAlbumGuideLineVer0=$newAlbumGuideLineVer0")
            }
            if (SystemUtils.is1to1Screen(false)) { // 1:1
                mConstraintSet.connect(R.id.info_layout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                mConstraintSet.connect(R.id.info_layout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                mConstraintSet.connect(R.id.info_layout, ConstraintSet.TOP, R.id.iv_big_album, ConstraintSet.BOTTOM)
                mConstraintSet.setMargin(R.id.info_layout, ConstraintSet.TOP, SystemUtils.dip2px(8f))
            } else {
                mConstraintSet.setGuidelinePercent(R.id.album_music_guide_line_land_v_top, newAlbumGuideLineVer0)
                mConstraintSet.setMargin(R.id.info_layout, ConstraintSet.TOP, SystemUtils.dip2px(25f))
                PlayerManager.getInstance().isMachineHidden()
            }
        }

        // The constraint changes above are applied even when the machine is hidden, but coverView
        // is not assigned here, so cover loading and rotation are skipped.
        if (PlayerManager.getInstance().isMachineHidden()) {
            return
        }
        //这个播放Vf页面初始化
        coverView = playerRootBinding.playerAlbumVf
        //这个是播控页，控制黑胶动画  选择的是currentView
        notifyCoverChanged(false)

        // 正在播放时启动旋转动画
        MainThreadHandler.getHandler().post {
            // Posted so the play-state check runs on a later main-thread message rather than
            // inside this setup call.
            startRotateIfPlaying()
        }

        // Landscape loads only the shadow, unrotated; portrait rotates both the shadow and the
        // light filter by -90 degrees.
        if (fragment.isLandScape()) {
            ImageLoader.with(context)
                .load(R.drawable.player_shadow_black)
                .into(playerRootBinding.albumMachineShadow2)
        } else {
            ImageLoader.with(context)
                .load(R.drawable.player_shadow_black)
                .transform(RotateTransformation(-90f))
                .into(playerRootBinding.albumMachineShadow2)
            ImageLoader.with(context)
                .load(R.drawable.player_black_film_filter)
                .transform(RotateTransformation(-90f))
                .into(playerRootBinding.albumMachineLightFilter)
        }
    }

    /**
     *  旋转状态切换：
     *  0：开始或继续旋转
     *  1：暂停旋转
     *  2：停止旋转并复位角度
     *  3：恢复旋转
     */
    fun setRotateState(state: Int) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "rotateState=$state")
        }
        if (PlayerManager.getInstance().isMachineHidden()) {
            return
        }
        //coverView播放黑胶
        coverView?.let {
            // State 0 creates the animator once: a linear 0 to 360 sweep over 30 s that repeats
            // forever, which is 12 degrees per second. It starts from 0 if the animator is not
            // started (including after a cancel) and resumes if it is paused. It is skipped while
            // isPaused is set, so rotation waits for ON_RESUME.
            when (state) {
                0 -> {
                    if (rotateAnimator == null) {
                        rotateAnimator = (ValueAnimator.ofFloat(0f, 360f)!!).apply {
                            interpolator = LinearInterpolator()
                            repeatMode = ValueAnimator.RESTART //动画的重复方式，RESTART表示每次都从起点重新开始
                            repeatCount = ValueAnimator.INFINITE //重复次数，INFINITE表示无限次
                            duration = 30000
                            addUpdateListener(this@PlayerMachineDelegate)
                        }
                    }
                    rotateAnimator?.let { animator ->
                        if (!isRotationDisabled) {
                            if (!isPaused) {
                                if (!animator.isStarted) {
                                    animator.setFloatValues(0f, 360f)
                                    animator.start()
                                } else {
                                    if (animator.isPaused) {
                                        animator.resume()
                                    }
                                }
                            }
                        }
                    }
                }

                1 -> {
                    rotateAnimator?.pause()
                }

                // cancel clears isStarted, so the next state 0 restarts from 0 to match the reset
                // cover rotation.
                2 -> {
                    rotateAnimator?.cancel()
                    it.rotation = 0f
                }

                3 -> {
                    // Unlike state 0, this resumes without checking isPaused; resume only has an
                    // effect on a paused animator.
                    rotateAnimator?.resume()
                }
            }
        }
        // With no cover view yet, only pausing or cancelling an existing animator is allowed;
        // starting is skipped.
        if (coverView == null) {
            when (state) {
                1 -> rotateAnimator?.pause()
                2 -> rotateAnimator?.cancel()
            }
        }
    }

    private fun applyTintColor(color: Int) {
        playerRootBinding.albumMachineShadow?.visibility = View.VISIBLE
        // SRC_IN keeps each layer's alpha and replaces its colour, so the shadow and filter keep
        // their shapes in the cover's tint.
        playerRootBinding.albumMachineShadow?.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
        //滤镜效果图层 色彩变化
        playerRootBinding.albumMachineLightFilter?.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
    }

    private fun applyPaletteColor(palette: Palette?) {
        palette ?: return
        val swatch = PaletteUtil.getDominantSwatch(palette).first
        // Uses a fixed fallback colour when the palette yields no dominant swatch.
        val color = swatch?.rgb ?: Color.parseColor("#FFF0F3FB")
        applyTintColor(color)
    }

    fun updateBackGroundPaletteColor(bitmap: Bitmap?) {
        KGLog.d(TAG, "updateBackGroundPaletteColor")
        bitmap ?: return
        try {
            // The listener form generates the palette off the calling thread and delivers it to
            // applyPaletteColor; the catch covers only errors thrown while starting that
            // generation.
            Palette.from(bitmap).generate {
                applyPaletteColor(it)
            }
        } catch (e: Throwable) {
            KGLog.e(TAG, "updateBackGroundPaletteColor generate Palette error:$e")
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Cover and texture receive the same angle each frame, so they turn together.
        val animatedValue = animation.animatedValue as Float
        coverView?.rotation = animatedValue
        playerRootBinding.albumMachineTexture?.rotation = animatedValue
    }

    /**
     * The owner must call this; otherwise the host lifecycle keeps this delegate registered and
     * the animator keeps running.
     */
    fun onDestroy() {
        rotateAnimator?.cancel()
        rotateAnimator = null
        callback = null
        (fragment.getHostActivity() as? ComponentActivity)?.lifecycle?.removeObserver(this)
    }

    /**
     * 宿主Activity生命周期监听
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // isPaused is cleared before restarting, because state 0 refuses to start while it is
            // set.
            Lifecycle.Event.ON_RESUME -> {
                isPaused = false
                if (UltimateSongPlayer.getInstance().isPlaying) {
                    setRotateState(0)
                }
            }

            Lifecycle.Event.ON_PAUSE -> {
                // isPaused is set first, so a state 0 call while the activity is paused cannot
                // restart the rotation.
                isPaused = true
                setRotateState(1)
            }

            else -> {}
        }
    }

    /** The player page: its play-state and cover-swipe (previous/next song) handlers. */
    interface PlayerStateListener {
        fun onStateChanged(state: Int)
        fun onSwitchToLeft()
        fun onSwitchToRight()
    }

    fun checkPlayerState() {
        PlayerManager.getInstance().isMachineHidden()
    }

    fun notifyCoverChanged(isReset: Boolean) {
        // Skips when initViewPage has not set the cover, when the machine is hidden, or when the
        // host activity is gone or destroyed, so no image load targets a dead view.
        if (coverView == null || PlayerManager.getInstance().isMachineHidden() || fragment.getHostActivity() == null || fragment.getHostActivity()?.isDestroyed == true)
            return
        // On reset, the previous request is cleared so a late result cannot land on the new child;
        // the flipper then advances and shows the default cover until the new load arrives.
        if (isReset) {
            if (playerRootBinding.playerAlbumVf != null) {
                if (playerRootBinding.playerAlbumVf.currentView != null) {
                    ImageLoader.with(context).clear(restBgTarget)
                }
            }
            playerRootBinding.playerAlbumVf.flip()
            if (playerRootBinding.playerAlbumVf.currentView is ImageView) {
                (playerRootBinding.playerAlbumVf.currentView as ImageView)
                    .setImageResource(R.drawable.ic_default_album_big_6)
            } else {
                KGLog.d(TAG, "notifyCoverChanged currentView no imageView")
            }
        }
        if (UltimateSongPlayer.getInstance() == null) return
        // 更新封面和背景。这里需要处理的封面是 播放黑胶区域
        val currentSong = UltimateSongPlayer.getInstance().curPlaySong
        if (currentSong != null) {
            // Prefers the medium image and falls back to albumImg when the medium URL is null or
            // empty.
            val coverUrl = if (currentSong.albumImgMedium.isNullOrEmpty()) currentSong.albumImg else currentSong.albumImgMedium
            // Each call replaces restBgTarget, so the next reset clears this request.
            restBgTarget = object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    KGLog.d(
                        TAG,
                        "setupRestBg onResourceReady:"
                    )
                    try {
                        // Only a BitmapDrawable shown in an ImageView child is applied and used
                        // for the palette; any other case is just logged.
                        if (resource is BitmapDrawable) {
                            //VF记录Resource
                            if ((playerRootBinding.playerAlbumVf?.currentView) is ImageView) {
                                //黑胶封面
                                (playerRootBinding.playerAlbumVf?.currentView as ImageView)?.setImageDrawable(
                                    resource
                                )
                                // 更新Palette颜色
                                updateBackGroundPaletteColor(resource.bitmap)
                                return
                            }
                        }
                        KGLog.d(
                            TAG,
                            "setupRestBg onResourceReady currentView no imageView"
                        )
                    } catch (e: Exception) {
                        KGLog.d(
                            TAG,
                            "onResourceReady e:${e.message}"
                        )
                    }

                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            }
            // An empty cover URL loads the default album drawable instead of a URL.
            ImageLoader.with(context)
                .load(if (TextUtils.isEmpty(coverUrl)) R.drawable.ic_default_album_big_6 else coverUrl)
                .placeholder(R.drawable.ic_default_album_big_6)
                .into(restBgTarget!!)
        }
    }

    companion object {
        private val TAG = "PlayerMachineDelegate"
        val tag:String
            get() = TAG
    }
}
