/*
 * Static helpers that show a dialog only when the activity is present and not finishing. The
 * success and fail variants all lead to the same plain alert with one OK button, and
 * showProgressDialog is a second name for showProgress.
 */
package com.zaltatro.framework.payment.alipay.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * The dialogs of the payment pages: a progress dialog while an order is paid, and the result
 * alerts.
 */
public class PayDialogs {

    /**
     * Returns null instead of a dialog when the activity is null or finishing, so callers must
     * check for null before dismissing.
     */
    public static ProgressDialog showProgress(Activity activity, CharSequence title, CharSequence message,
                                              boolean indeterminate, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return ProgressDialog.show(activity, title, message, indeterminate, cancelable);
    }

    public static ProgressDialog showProgressDialog(Activity activity, CharSequence title, CharSequence message,
                                                    boolean indeterminate, boolean cancelable) {
        return showProgress(activity, title, message, indeterminate, cancelable);
    }

    public static void showAlert(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The OK button has no listener, so pressing it only closes the alert.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showSuccessAlert(Activity activity, String title, String message) {
        showAlert(activity, title, message);
    }

    public static void showSuccessDialog(Activity activity, String title, String message) {
        showAlert(activity, title, message);
    }

    /**
     * Shows the same one-button alert as the success variants; only the given title and message
     * mark it as a failure.
     */
    public static void showFailDialog(Activity activity, String title, String message) {
        showAlert(activity, title, message);
    }
}
