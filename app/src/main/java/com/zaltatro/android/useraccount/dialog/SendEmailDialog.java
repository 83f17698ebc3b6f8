package com.zaltatro.android.useraccount.dialog;

import android.app.Activity;

import com.zaltatro.android.app.dialog.common.ErrorDialog;

/**
 * Notice after a verification mail was sent: the message and one button (cancel) that closes it.
 */
public class SendEmailDialog extends ErrorDialog {

    public SendEmailDialog(Activity activity) {
        super(activity);
        setOKBtnVisibility(false);
        setCancelBtnVisibility(true);
    }

    public void setMessageRes(int resId) {
        setMessageText(getContext().getString(resId));
    }

    public void setCancelText(int resId) {
        setCancelBtnText(getContext().getString(resId));
    }
}
