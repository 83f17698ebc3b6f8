/*
 * A dialog whose buttons always dismiss it first and then report to BaseDialog's listener through
 * notifyPositive or notifyNegative. It overrides setContentView so a subclass can swap in its own
 * body between the title and the buttons without replacing the whole layout.
 */
package com.zaltatro.android.app.dialog.confirmdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.base.BaseDialog;
import com.zaltatro.playerHD.R;

/**
 * A question with a cancel and an ok button; each closes the dialog and is reported to the
 * listener. A subclass may put its own layout between the title and the buttons.
 */
public class ConfirmDialog extends BaseDialog {

    private final TextView titleText;
    private final ViewGroup content;
    private final TextView messageText;
    private final Button cancelButton;
    private final Button okButton;

    public ConfirmDialog(Context context) {
        this(context, null);
    }

    /**
     * This uses super.setContentView because the override below inflates into content, and content
     * is still null at this point.
     */
    public ConfirmDialog(Context context, DialogListener listener) {
        super(context, listener);
        super.setContentView(R.layout.common_confirm_dialog);
        titleText = (TextView) findViewById(R.id.common_dialog_title_text);
        content = (ViewGroup) findViewById(R.id.common_dialog_content);
        messageText = (TextView) findViewById(R.id.common_dialog_content_text);
        cancelButton = (Button) findViewById(R.id.common_dialog_btn_cancel);
        okButton = (Button) findViewById(R.id.common_dialog_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so a listener that opens another
                // dialog sees this one already gone.
                dismiss();
                // Each click passes a new, empty Bundle; listeners get no data from this dialog
                // itself.
                notifyPositive(new Bundle());
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                notifyNegative(new Bundle());
            }
        });
    }

    /** Puts the layout in place of the message, between the title and the buttons. */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing the container first, message view included, means repeated calls replace the
        // body instead of stacking layouts.
        content.removeAllViews();
        // With attachToRoot set to true, the inflated views are added straight into the content
        // container.
        LayoutInflater.from(getContext()).inflate(layoutResID, content, true);
    }

    public void setCommonTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setCommonTitle(int titleId) {
        titleText.setText(titleId);
    }

    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    public void setMessage(int messageId) {
        messageText.setText(messageId);
    }

    public void setContentText(CharSequence message) {
        setMessage(message);
    }

    public void setOKBtnText(CharSequence text) {
        okButton.setText(text);
    }

    public void setOKBtnText(int textId) {
        okButton.setText(textId);
    }

    public void setPositiveText(CharSequence text) {
        setOKBtnText(text);
    }

    public void setOKBtnVisibility(boolean visible) {
        okButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setCancelText(int textId) {
        cancelButton.setText(textId);
    }
}
