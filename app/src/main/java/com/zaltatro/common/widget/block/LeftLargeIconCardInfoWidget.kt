/*
 * Adjusts a card widget for a large left icon, tuning a guideline, the title size and the
 * play-status icon by screen orientation. adjustLayoutParams edits the existing layout params of
 * line2 and titleLayout. The two play-status methods set the icon drawable and rebuild its
 * constraints with a new ConstraintSet applied to the icon's parent: one sizes the icon as a share
 * of the parent aligned with the title, the other gives it a fixed square size at the parent's
 * start.
 */
package com.zaltatro.common.widget.block

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zaltatro.common.ResourceIds
import com.zaltatro.common.utils.SystemUtil
import kotlin.jvm.JvmOverloads

class LeftLargeIconCardInfoWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardInfoWidget(context, attrs, defStyleAttr) {

    fun adjustLayoutParams() {
        (line2.layoutParams as ConstraintLayout.LayoutParams).also {
            // guidePercent places the guideline as a fraction of the parent: on a 1000 px parent
            // it sits at 56 px in landscape or 60 px in portrait; assigning the params back on the
            // next line makes the view lay out again.
            it.guidePercent = if (SystemUtil.isLandScape()) 0.056f else 0.06f
            line2.layoutParams = it
        }
        (titleLayout.layoutParams as ConstraintLayout.LayoutParams).also {
            it.matchConstraintPercentWidth = if (SystemUtil.isLandScape()) 0.293f else 0.338f
            // The "h," prefix makes the height follow the width, e.g. landscape width 0.293 of a
            // 1000 px parent is 293 px, giving a height of about 293 × 24 / 94 ≈ 75 px.
            it.dimensionRatio = if (SystemUtil.isLandScape()) "h,94:24" else "h,82:20"
            titleLayout.layoutParams = it
        }
    }

    fun applyPlayStatusDrawable(drawable: Drawable) {
        playStatusView.setImageDrawable(drawable)
        // The set starts empty rather than cloned from the parent, so the icon's constraints come
        // only from the calls below; the icon's parent must be a ConstraintLayout or the cast at
        // applyTo throws.
        val playStatusConstraintSet = ConstraintSet()
        playStatusConstraintSet.apply {
            val ivPlayStatusId = ResourceIds.Id.iv_play_status
            connect(ivPlayStatusId, ConstraintSet.START, titleLayout.id, ConstraintSet.START)
            connect(ivPlayStatusId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            setMargin(ivPlayStatusId, ConstraintSet.BOTTOM, SystemUtil.dip2px(context, 16f))
            // Width is a share of the parent (about 154 px of 1000 px in landscape), and the ratio
            // "1" makes the height equal to it.
            constrainPercentWidth(ivPlayStatusId, if (SystemUtil.isLandScape()) 0.154f else 0.182f)
            setDimensionRatio(ivPlayStatusId, "1")
        }
        playStatusConstraintSet.applyTo(playStatusView.parent as ConstraintLayout)
    }

    fun applyPlayStatusDrawableSized(drawable: Drawable, heightWidthDp: Float) {
        playStatusView.setImageDrawable(drawable)
        val constraint = ConstraintSet()
        constraint.apply {
            val icon = ResourceIds.Id.iv_play_status
            // Unlike applyPlayStatusDrawable, the icon is anchored to the parent's start with a 16
            // margin, and both sides get the same converted heightWidthDp value, so it stays
            // square.
            connect(icon, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(icon, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            setMargin(icon, ConstraintSet.BOTTOM, SystemUtil.dip2px(context, 16f))
            setMargin(icon, ConstraintSet.START, SystemUtil.dip2px(context, 16f))
            constrainHeight(icon, SystemUtil.dip2px(context, heightWidthDp))
            constrainWidth(icon, SystemUtil.dip2px(context, heightWidthDp))
        }
        constraint.applyTo(playStatusView.parent as ConstraintLayout)
    }

    override fun setActionImageShadeVisible(visible: Boolean) {
        // The shade is hidden whatever value visible has.
        playStatusShadeView.visibility = View.GONE
    }
}
