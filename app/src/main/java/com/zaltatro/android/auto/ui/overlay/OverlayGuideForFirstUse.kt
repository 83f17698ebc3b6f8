/*
 * Shows a two-step first-use guide as a dimmed mask overlay on the given root layout, but only
 * when the main screen is showing and the guide has not yet been marked as shown. The constructor
 * inflates the overlay into the root and shows step 1. Each next click advances curStep, and
 * showStep then sets that step's text, content position and highlight rectangle, dismissing once
 * the step number passes 2. Dismissing, from the close button or after the last step, stores the
 * shown flag, removes the overlay and calls onFinish.
 */
package com.zaltatro.android.auto.ui.overlay

import android.graphics.Color
import android.graphics.RectF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import drawable.MaskBackgroundDrawable
import app.ui.binding.OverlayGuideBinding
import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.ui.activity.main.MediaActivity
import com.zaltatro.android.auto.ui.fragment.main.MainFragment
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.playerHD.R

/**
 * The overlay is added to rootLayout rather than to this view, so this view only supplies the
 * context and the parent used for inflation.
 */
class OverlayGuideForFirstUse(root: FrameLayout, private val bottomView: View, private val highlightRect: RectF?) : FrameLayout(root.context) {

    private val rootLayout: FrameLayout = root

    private val highlightColor: String = "#CC000000"

    var mBinding: OverlayGuideBinding? = null

    var callback: Callback? = null

    /**
     * Starts at 0 and is pre-incremented before each showStep call. The constructor therefore
     * shows step 1, the first next click shows step 2, and the second yields 3, which dismisses.
     */
    var curStep = 0

    interface Callback {
        fun onFinish()
    }

    init {
        // 仅在主页且未展示过引导时显示引导页
        val activity = MediaActivity.getInstance()
        val fragment = activity?.getCurrentFragment()
        if (fragment is MainFragment && !AppPrefs.isGuideShownForNewer()) {
            // Inflated against this view so the overlay gets layout params, but not attached to
            // it; the next line adds it to the root.
            mBinding = OverlayGuideBinding.inflate(LayoutInflater.from(context), this, false)
            root.addView(mBinding!!.root)
            mBinding?.closeButton?.setOnClickListener(this::onCloseClick)
            mBinding?.nextButton?.setOnClickListener(this::onNextClick)
            showStep(++curStep)
        }
    }

    private fun onNextClick(view: View) {
        showStep(++curStep)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * The flag is saved even when no overlay was inflated, but removal and onFinish happen only if
     * one was.
     */
    private fun dismiss() {
        AppPrefs.saveKeyGuideShownForNewer(true)
        if (mBinding != null) {
            rootLayout.removeView(mBinding!!.root)
            callback?.onFinish()
        }
    }

    private fun showStep(step: Int) {
        when (step) {
            1 -> {
                //显示第一步
                showFirstStep()
            }
            2 -> {
                //显示第二步
                showSecondStep()
            }
            else -> {
                dismiss()
            }
        }
    }

    private fun showFirstStep() {
        val layoutParams = mBinding?.guideContent?.layoutParams as LayoutParams
        mBinding?.guideContent?.apply {
            layoutParams.gravity = Gravity.CENTER
            this.layoutParams = layoutParams
        }
        mBinding?.guideText?.text = "横滑浏览，更安全更便捷"
        mBinding?.nextButton?.text = this.resources.getString(R.string.overlay_guide_steps, 1)
        //高亮区域为根布局去掉顶部85dp和底部70dp
        val maskDrawable = MaskBackgroundDrawable(
            Color.parseColor(highlightColor),
            RectF(
                rootLayout.left.toFloat(),
                rootLayout.top.toFloat() + SystemUtils.dip2px(40f + 45f),
                rootLayout.right.toFloat(),
                rootLayout.bottom.toFloat() - SystemUtils.dip2px(70f)
            )
        )
        // The rectangle uses the root's own edges, so the root must already be laid out; before
        // layout all its edges are 0.
        mBinding?.maskLayout?.background = maskDrawable
    }

    private fun showSecondStep() {
        val layoutParams = mBinding?.guideContent?.layoutParams as LayoutParams
        mBinding?.guideContent?.apply {
            // The 82dp bottom margin places the text 12dp above the 70dp strip highlighted below.
            // The LayoutParams object from step 1 is changed and assigned back so the view is laid
            // out again.
            layoutParams.setMargins(0, 0, 0, SystemUtils.dip2px(12f + 70f))
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            this.layoutParams = layoutParams
        }
        mBinding?.guideText?.text = "更大的播放栏，更安全直观的操作"
        mBinding?.nextButton?.text = this.resources.getString(R.string.overlay_guide_steps, 2)
        val maskDrawable = MaskBackgroundDrawable(
            Color.parseColor(highlightColor),
            RectF(
                bottomView.left.toFloat(),
                bottomView.bottom.toFloat() - SystemUtils.dip2px(70f),
                bottomView.right.toFloat(),
                bottomView.bottom.toFloat()
            )
        )
        mBinding?.maskLayout?.background = maskDrawable
    }

    private fun showThirdStep() {
        val layoutParams = mBinding?.guideContent?.layoutParams as LayoutParams
        mBinding?.guideContent?.apply {
            layoutParams.setMargins(
                SystemUtils.dip2px(40f + 80f),
                SystemUtils.dip2px(50f + 50f),
                0,
                0
            )
            layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            this.layoutParams = layoutParams
        }
        mBinding?.guideText?.text = "更多臻品音质，愉悦听感体验"
        mBinding?.nextButton?.text = "立即试试"
        val maskDrawable = MaskBackgroundDrawable(
            Color.parseColor(highlightColor), highlightRect ?: RectF(0f, 0f, 0f, 0f)
        )
        mBinding?.maskLayout?.background = maskDrawable
    }
}
