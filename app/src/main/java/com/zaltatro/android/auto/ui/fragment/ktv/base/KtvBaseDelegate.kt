package com.zaltatro.android.auto.ui.fragment.ktv.base

import android.widget.Toast

/**
 * A part of a KTV page's work, kept apart from the page; fragment is the page it serves. A
 * delegate that opens a dialog hears it show and go (as the dialog's show listener) and knows
 * whether it is up.
 */
open class KtvBaseDelegate(fragment: KtvBaseFragment<*>?) {
    var fragment: KtvBaseFragment<*>? = fragment

    /** The delegate's dialog is showing. */
    var isDialogShown = false

    open fun onShow() {
        isDialogShown = true
    }

    open fun onDismiss() {
        isDialogShown = false
    }

    /** A short message on the page. */
    fun showTip(tip: String) {
        fragment?.context?.let { Toast.makeText(it, tip, Toast.LENGTH_SHORT).show() }
    }

    /** The page is going: the delegate lets go of it. */
    open fun onDestroy() {
        fragment = null
    }
}
