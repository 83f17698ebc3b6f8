/*
 * Shows a cover image above a title and spins the cover while its item is the one playing. The
 * layout is inflated into the widget during construction, the two views are looked up in init, and
 * the title's top margin is set by orientation. setPlaying ties the title color and the rotation
 * to the play state, reading the global player to choose between spinning and pausing. The three
 * rotation helpers share one lazily created animator.
 */
package com.zaltatro.common.widget.block

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.android.auto.ImageLoader
import com.zaltatro.common.ResourceIds
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.ultimatetv.UltimateSongPlayer
import kotlin.jvm.JvmOverloads
import skin.SkinResourceManager

class TopCircleImageBottomTextWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating with attachToRoot true returns the root passed in, so rootView is this widget;
     * being declared before init, it is inflated before the views are looked up there.
     */
    private val rootView: View = LayoutInflater.from(context)
        .inflate(ResourceIds.Layout.widget_top_circle_image_bottom_text, this, true)
    private val coverImage: ImageView
    private val titleView: TextView

    companion object {
        /**
         * Margins in dp, passed to setTitleTopMargin, which converts them.
         */
        const val landscapeTitleMargin = 15f
        const val portraitTitleMargin = 8f
    }

    private var rotationAnimator: ObjectAnimator? = null
    private fun startRotation() {
        KGLog.d("RecRadioViewBinder", "startScanAnim")
        coverImage.animate()
        if (rotationAnimator == null) {
            // Created once and reused: one 360-degree turn every 20000 ms, i.e. 18 degrees per
            // second, repeating forever at constant speed.
            rotationAnimator =
                ObjectAnimator.ofFloat(coverImage, "rotation", 0f, 360f).apply {
                    interpolator = LinearInterpolator()
                    repeatMode = ObjectAnimator.RESTART
                    repeatCount = ObjectAnimator.INFINITE
                    duration = 20000L
                }
        }
        val animator = rotationAnimator ?: return
        // isStarted stays true while paused, so a paused animator resumes from its angle, while
        // after cancelRotation's end() it starts again from 0.
        if (animator.isStarted) animator.resume() else animator.start()
    }

    private fun cancelRotation() {
        KGLog.d("RecRadioViewBinder", "cancelRotationAnim")
        rotationAnimator?.let {
            // end() jumps to the final 360 degrees, and the rotation is then set to 0 so the cover
            // sits level; nothing happens if no animator was ever created.
            it.end()
            coverImage.rotation = 0f
        }
    }

    private fun pauseRotation() {
        KGLog.d("RecRadioViewBinder", "stopScanAnim")
        // Keeps the current angle; does nothing before the first startRotation.
        rotationAnimator?.pause()
    }

    fun setRootWidth(width: Int, height: Int) {
        // Before the widget has a parent its layout params may be null, so new ConstraintLayout
        // params with wrap-content height are made; in either case only the width is changed.
        val layoutParams: ViewGroup.LayoutParams = rootView.layoutParams ?: run {
            LayoutParams(width, LayoutParams.WRAP_CONTENT)
        }
        layoutParams.width = width
        rootView.layoutParams = layoutParams
    }

    fun loadImage(url: String?, placeHolderDrawableRes: Int) {
        ImageLoader.with(context).load(url).placeholder(placeHolderDrawableRes).into(coverImage)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setTitleColor(colorRes: Int) {
        titleView.setTextColor(SkinResourceManager.getInstance().getColor(colorRes))
    }

    fun bindImageAndTitle(coverUrl: String?, coverPlaceHolderRes: Int, title: String) {
        loadImage(coverUrl, coverPlaceHolderRes)
        setTitle(title)
    }

    /**
     * 封面图和标题之间的间距
     * @param marginDp 间距dp
     */
    fun setTitleTopMargin(marginDp: Float) {
        (titleView.layoutParams as LayoutParams?)?.let {
            // The nullable cast skips views without params; assigning the params back below makes
            // the view lay out again with the new margin.
            it.topMargin = SystemUtil.dip2px(context, marginDp)
        }
        titleView.layoutParams = titleView.layoutParams
    }

    fun setPlaying(isPlaying: Boolean, titleColorRes: Int?) {
        // A null titleColorRes leaves the color unchanged; otherwise the given color is used while
        // playing and block_widget_title_color when not.
        titleColorRes?.let { setTitleColor(if (isPlaying) it else ResourceIds.ColorRes.block_widget_title_color) }
            // Playing item with the player running spins, playing item with the player paused
            // holds its angle, and any other item ends the animation and resets to 0.
            if (isPlaying) {
                if (UltimateSongPlayer.getInstance().isPlaying) startRotation() else pauseRotation()
            } else cancelRotation()
    }

    init {
        coverImage = findViewById(ResourceIds.Id.image)
        titleView = findViewById(ResourceIds.Id.title)
        setTitleTopMargin(if (SystemUtil.isLandScape()) landscapeTitleMargin else portraitTitleMargin)
    }
}
