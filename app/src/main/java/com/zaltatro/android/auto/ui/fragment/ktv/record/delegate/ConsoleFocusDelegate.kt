package com.zaltatro.android.auto.ui.fragment.ktv.record.delegate

import android.view.View
import android.view.ViewGroup
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseDelegate
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment

/**
 * Rotary / key focus on the console bar of the singing page: focus that lands on the bar itself
 * goes on to its first focusable button.
 */
class ConsoleFocusDelegate(consoleLayout: ViewGroup?, fragment: KtvBaseFragment<*>) :
    KtvBaseDelegate(fragment) {

    init {
        consoleLayout?.let { layout ->
            layout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            layout.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) firstFocusable(layout)?.requestFocus()
            }
        }
    }

    private fun firstFocusable(layout: ViewGroup): View? {
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            if (child.visibility == View.VISIBLE && child.isFocusable) return child
        }
        return null
    }
}
