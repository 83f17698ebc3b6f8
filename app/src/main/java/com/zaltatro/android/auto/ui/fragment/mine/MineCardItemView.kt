/*
 * A rounded-corner constraint layout whose onMeasure only delegates to the parent, so it measures
 * exactly like RoundCornerConstraintLayout.
 */
package com.zaltatro.android.auto.ui.fragment.mine

import android.content.Context
import android.util.AttributeSet
import com.zaltatro.android.common.widget.RoundCornerConstraintLayout

class MineCardItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RoundCornerConstraintLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
