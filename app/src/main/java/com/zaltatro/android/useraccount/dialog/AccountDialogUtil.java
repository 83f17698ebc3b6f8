/*
 * Both helpers build and show an AlertDialog on the given activity at once and return nothing, so
 * callers cannot dismiss the dialog later. A null or finishing activity makes either call return
 * without showing anything.
 */
package com.zaltatro.android.useraccount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zaltatro.framework.download.validate.DownloadValidator;
import com.zaltatro.playerHD.R;

/**
 * The account pages' plain dialogs: a message with one button, and a question whose
 * confirm button hands on to the caller.
 */
public class AccountDialogUtil {

    public static void showMessage(Activity activity, String message) {
        // A message shown while the activity is closing is dropped, not queued for later.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.common_ok, null)
                .show();
    }

    public static void showConfirm(Activity activity, String message,
            final DownloadValidator.ConfirmListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener, confirm only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
