package com.zaltatro.android.auto.utils

import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.common.dialog8.Dialog8Manager

object DialogUtils {
    // Dismisses the showing dialogs whose type is listed as mutually exclusive with the given dialog
    fun dismissMutexDialogs(dialog: AbsDriveDialogFragment?) {
        val mutexDialogs = dialog?.mutexShowDialogType
        // A null dialog or an empty mutex list dismisses nothing.
        if (mutexDialogs.isNullOrEmpty()) {
            return
        }
        val fragments = Dialog8Manager.getInstance().getShowingDialogs()
        // Only drive dialogs whose type is in the mutex list are dismissed, and other showing
        // dialogs stay open.
        fragments?.forEach { fragment ->
            if (fragment is AbsDriveDialogFragment && mutexDialogs.contains(fragment.dialogType)) {
                fragment.dismiss()
            }
        }
    }
}
