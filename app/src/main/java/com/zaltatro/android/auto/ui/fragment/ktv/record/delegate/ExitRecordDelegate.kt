/*
 * Shows a confirm dialog before a recording KTV page is left. The positive button sets
 * FlagHolder's pending flag and then finishes the page through the delegate's fragment.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.record.delegate

import android.content.Context
import com.zaltatro.android.auto.ConfirmDialog
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseDelegate
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment
import com.zaltatro.android.common.FlagHolder

/**
 * Asks before leaving a recording KTV page; on yes the page closes (the recording is not kept).
 */
class ExitRecordDelegate(fragment: KtvBaseFragment<*>) : KtvBaseDelegate(fragment) {
    private var dialog: ConfirmDialog? = null

    fun isDialogShowing(): Boolean = dialog?.isShowing == true

    fun showExitDialog(context: Context?) {
        // A null context or a dialog still showing does nothing, so repeated back presses don't
        // stack dialogs.
        if (context == null || isDialogShowing()) return
        val confirmDialog = ConfirmDialog(context)
        confirmDialog.setMessage("正在录音，确定要退出K歌吗？")
        confirmDialog.setButtonMode(ConfirmDialog.MODE_BOTH)
        confirmDialog.setPositiveClickListener {
            FlagHolder.getInstance().pending = true
            fragment?.finish()
        }
        dialog = confirmDialog
        confirmDialog.show()
    }
}
