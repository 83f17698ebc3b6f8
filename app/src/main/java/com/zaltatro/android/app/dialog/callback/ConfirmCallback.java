package com.zaltatro.android.app.dialog.callback;

import com.zaltatro.android.app.dialog.base.BaseDialog;

/** The confirm dialogs' button callbacks under the name the search page uses. */
public class ConfirmCallback {

    /** ok -> onPositive, cancel -> onNegative (BaseDialog reports both). */
    public interface OnButtonClickListener extends BaseDialog.DialogListener {
    }
}
