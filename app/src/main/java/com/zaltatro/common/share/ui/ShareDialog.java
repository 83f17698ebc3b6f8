/*
 * Builds one AlertDialog in the constructor with a fixed message and two buttons: the positive
 * button calls the listener's onConfirm and the negative one calls onCancel. show, isShowing and
 * dismiss pass straight through to that dialog.
 */
package com.zaltatro.common.share.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks whether to leave the share page while a post is still being sent.
 */
public class ShareDialog {

    public interface ShareDialogListener {
        void onConfirm(Bundle data);

        void onCancel(Bundle data);
    }

    /**
     * Built once, so every show reuses the same dialog and its buttons.
     */
    private final AlertDialog dialog;

    public ShareDialog(Context context, final ShareDialogListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage("正在分享，确定要离开吗？")
                .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener may be null; then either button only closes the dialog.
                        if (listener != null) {
                            // Both callbacks always receive null data; no Bundle is ever built
                            // here.
                            listener.onConfirm(null);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel(null);
                        }
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
