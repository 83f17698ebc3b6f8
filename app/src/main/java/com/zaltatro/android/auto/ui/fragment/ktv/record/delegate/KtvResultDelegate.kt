package com.zaltatro.android.auto.ui.fragment.ktv.record.delegate

import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseDelegate
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment
import com.zaltatro.android.auto.ui.fragment.ktv.record.dialog.KtvResultDialog

/**
 * Shows the result of a recorded song and hands the choice made to the page. Choices that leave
 * the result (sing again, next song, leave) close the dialog first; publishing keeps it up to show
 * the progress.
 */
class KtvResultDelegate(fragment: KtvBaseFragment<*>) : KtvBaseDelegate(fragment) {

    fun interface ResultCallback {
        fun onResult(resultCode: Int, savedPath: String?)
    }

    var resultDialog: KtvResultDialog? = null
        private set

    fun showResultDialog(filePath: String?, callback: ResultCallback) {
        val manager = fragment?.childFragmentManager ?: return
        dismissResultDialog()
        val dialog = KtvResultDialog(filePath) { resultCode, savedPath ->
            if (resultCode != KtvResultDialog.RESULT_UPLOAD && resultCode != KtvResultDialog.RESULT_REUPLOAD) {
                dismissResultDialog()
            }
            callback.onResult(resultCode, savedPath)
        }
        dialog.setShowListener(object : com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment.ShowListener {
            override fun onShow() = this@KtvResultDelegate.onShow()
            override fun onDismiss() = this@KtvResultDelegate.onDismiss()
        })
        resultDialog = dialog
        dialog.show(manager, TAG)
    }

    fun dismissResultDialog() {
        resultDialog?.let { if (it.isShowing) it.dismissAllowingStateLoss() }
        resultDialog = null
    }

    companion object {
        const val TAG = "KtvResultDelegate"
    }
}
