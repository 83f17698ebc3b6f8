package com.zaltatro.android.app.dialog.common.listener;

import com.zaltatro.android.app.dialog.base.BaseDialog;

/**
 * What a confirm dialog reports (onConfirm / onCancel with the dialog's data).
 */
public interface ConfirmDialogListener extends BaseDialog.ConfirmDialogListener {
}
