package com.zaltatro.common.dialog8;

/** The buttons of a confirm dialog. */
public interface OnDialogClickListener {
    void onConfirm();

    void onCancel();
}
