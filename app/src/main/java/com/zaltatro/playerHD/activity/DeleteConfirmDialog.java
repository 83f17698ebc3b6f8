/*
 * The layout is built in the constructor, so the title and message setters work right after
 * construction and before show. Both buttons end the dialog: OK calls dismiss after the listener,
 * and cancel calls cancel, which also fires any cancel listener set on the dialog.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * The tablet's confirm dialog for deleting or clearing: title, question, OK and cancel. OK tells
 * the listener (BUTTON_POSITIVE) and closes; cancel only closes.
 */
public class DeleteConfirmDialog extends Dialog {

    private final TextView titleText;
    private final TextView messageText;

    public DeleteConfirmDialog(Context context, final DialogInterface.OnClickListener okListener) {
        super(context);
        // The no-title feature has to be requested before setContentView, or the window feature
        // request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_confirm_dialog);
        titleText = (TextView) findViewById(R.id.common_dialog_title_text);
        messageText = (TextView) findViewById(R.id.common_dialog_content_text);
        findViewById(R.id.common_dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, OK acts as a plain dismiss, and no cancel callback runs.
                if (okListener != null) {
                    okListener.onClick(DeleteConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                // Dismiss comes after the listener, so the listener runs while the dialog is still
                // showing.
                dismiss();
            }
        });
        findViewById(R.id.common_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setMessageText(String message) {
        messageText.setText(message);
    }
}
