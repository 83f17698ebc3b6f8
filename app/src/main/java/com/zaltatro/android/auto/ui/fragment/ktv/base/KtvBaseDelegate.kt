package com.zaltatro.android.auto.ui.fragment.ktv.base

/** A part of a KTV page's work, kept apart from the page; fragment is the page it serves. */
open class KtvBaseDelegate(fragment: KtvBaseFragment<*>?) {
    var fragment: KtvBaseFragment<*>? = fragment
}
