/*
 * A rounded-corner constraint layout that, when built, gives corner indexes 0 and 1 a radius of
 * 4dp converted to pixels and corner indexes 2 and 3 a radius of zero.
 */
package com.zaltatro.android.auto.ui.fragment.mine

import android.content.Context
import android.util.AttributeSet
import com.zaltatro.android.common.widget.RoundCornerConstraintLayout
import com.zaltatro.common.utils.SystemUtils

class MineQRCodeTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RoundCornerConstraintLayout(context, attrs, defStyleAttr) {

    init {
        setCornerRadius(0f, 3)
        setCornerRadius(0f, 2)
        setCornerRadius(SystemUtils.dip2px(4f).toFloat(), 0)
        setCornerRadius(SystemUtils.dip2px(4f).toFloat(), 1)
    }
}
