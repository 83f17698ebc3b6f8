/*
 * Open base for list item views; each hook returns a neutral default so subclasses override only
 * what they use.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.ultimatetv.entity.ResourceInfo

open class BaseItemView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    open fun bindItem(item: T, position: Int) {
        // 默认不执行任何操作
    }

    open fun getItemSpan(resourceInfo: ResourceInfo): Int = 0

    open fun getItemCount(): Int = 0

    /**
     * Null here means no visible-child information, as distinct from an empty list.
     */
    open fun getVisibleChildInfoList(): List<ResourceInfo>? = null
}
