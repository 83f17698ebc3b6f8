/*
 * Measures a ConstraintLayout at a fraction of the width it is offered: EXACTLY and AT_MOST width
 * specs are scaled by ratio and keep their mode, so with ratio 0.5 an EXACTLY 1080 px spec becomes
 * EXACTLY 540 px.
 */
package com.zaltatro.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class RatioConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    /**
     * Read on each measure; setting it does not request a new layout by itself.
     */
    var ratio = 0.5f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modeWidth: Int = MeasureSpec.getMode(widthMeasureSpec)
        val sizeWidth: Int = MeasureSpec.getSize(widthMeasureSpec)
        var newWidth = widthMeasureSpec
        // UNSPECIFIED widths pass through unchanged, and the height spec is never touched.
        when (modeWidth) {
            MeasureSpec.AT_MOST,
            MeasureSpec.EXACTLY -> newWidth = MeasureSpec.makeMeasureSpec((sizeWidth * ratio).toInt(), modeWidth)
        }
        super.onMeasure(newWidth, heightMeasureSpec)
    }
}
