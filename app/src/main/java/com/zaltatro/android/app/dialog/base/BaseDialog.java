package com.zaltatro.android.app.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the phone edition's dialogs, with the listener its buttons report to.
 */
public class BaseDialog extends Dialog {

    /**
     * Told which button closed a dialog; the pages override the names they use (positive = ok =
     * confirm, negative = cancel).
     */
    public interface DialogListener {
        default void onPositiveClick(Bundle bundle) {
        }

        default void onNegativeClick(Bundle bundle) {
        }

        default void onConfirm(Bundle data) {
        }

        default void onCancel(Bundle data) {
        }

        default void onPositive(Bundle data) {
        }

        default void onSubmit(Bundle data) {
        }

        default void onNegative(Bundle data) {
        }
    }

    /** The same listener under the name the confirm pages use. */
    public interface ConfirmDialogListener extends DialogListener {
    }

    protected final DialogListener listener;

    public BaseDialog(Context context) {
        this(context, null);
    }

    public BaseDialog(Context context, DialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
    }

    /** Reports the ok button to the listener. */
    protected void notifyPositive(Bundle data) {
        if (listener != null) {
            listener.onPositiveClick(data);
            listener.onConfirm(data);
            listener.onPositive(data);
        }
    }

    /** Reports the cancel button to the listener. */
    protected void notifyNegative(Bundle data) {
        if (listener != null) {
            listener.onNegativeClick(data);
            listener.onCancel(data);
            listener.onNegative(data);
        }
    }
}
