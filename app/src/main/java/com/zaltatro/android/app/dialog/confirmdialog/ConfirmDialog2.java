package com.zaltatro.android.app.dialog.confirmdialog;

import android.content.Context;
import android.os.Bundle;

/**
 * A confirm dialog whose ok button (the confirm text) reports to a plain confirm listener.
 */
public class ConfirmDialog2 extends ConfirmDialog {

    /** Told when the user confirms. */
    public interface ConfirmListener {
        void onConfirm();
    }

    private ConfirmListener confirmListener;

    public ConfirmDialog2(Context context) {
        super(context);
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    public void setConfirmText(CharSequence text) {
        setOKBtnText(text);
    }

    @Override
    protected void notifyPositive(Bundle data) {
        super.notifyPositive(data);
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }
}
