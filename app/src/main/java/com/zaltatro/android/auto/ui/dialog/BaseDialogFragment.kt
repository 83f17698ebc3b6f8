package com.zaltatro.android.auto.ui.dialog

/**
 * A car dialog that decides for itself whether it is due: isShowing says it should be on screen,
 * and showOrDismiss shows or dismisses it accordingly.
 */
abstract class BaseDialogFragment : AbsDriveDialogFragment() {

    /** Whether the dialog is due to be shown. */
    abstract var isShowing: Boolean

    /** Shows the dialog when it is due, else dismisses it. */
    abstract fun showOrDismiss()

    fun shouldShow(): Boolean = isShowing

    fun showDialog() = showOrDismiss()
}
