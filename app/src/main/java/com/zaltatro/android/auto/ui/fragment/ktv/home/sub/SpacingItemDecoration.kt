/*
 * Gives every list item 20 dp of inset on its left and right, converted to pixels, and no top or
 * bottom spacing.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.home.sub

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.utils.SystemUtils

internal class SpacingItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(SystemUtils.dip2px(20f), 0, SystemUtils.dip2px(20f), 0)
    }
}
