/*
 * A general-purpose dialog that inflates one layout and keeps direct references to its title,
 * message, input, cancel and ok views. Pages configure it through many alias setters that all
 * write to the same views or fields. The click handlers set up in the constructor read the
 * listener fields and dismissOnOk when the click happens, so those fields can be set at any time
 * before the user taps.
 */
package com.zaltatro.android.app.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * The phone edition's message dialog: a title, a message (or an input line), and two buttons,
 * the first (cancel, negative) and the second (ok, positive). A button click runs the page's
 * listener and closes the dialog, unless setDismiss(false) keeps it open for the ok button.
 * The pages' several names for each part all set the same view.
 */
public class ErrorDialog extends Dialog {

    /**
     * These view references are found once in the constructor and reused by every setter.
     */
    private final View titleBar;
    private final TextView titleText;
    private final TextView messageText;
    private final EditText inputText;
    private final Button cancelButton;
    private final Button okButton;
    /**
     * The two listeners are null by default; a button then only closes the dialog.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    /**
     * This flag only affects the ok button; cancel always closes the dialog.
     */
    private boolean dismissOnOk = true;

    /**
     * The title feature must be turned off before setContentView, because Android refuses window
     * feature requests once content has been added. Every findViewById must come after the layout
     * is set, or it returns null.
     */
    public ErrorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_error_dialog);
        titleBar = findViewById(R.id.common_dialog_title_bar);
        titleText = (TextView) findViewById(R.id.common_dialog_title_text);
        messageText = (TextView) findViewById(R.id.common_dialog_content_text);
        inputText = (EditText) findViewById(R.id.common_dialog_input);
        cancelButton = (Button) findViewById(R.id.common_dialog_btn_cancel);
        okButton = (Button) findViewById(R.id.common_dialog_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page's listener runs before the dismiss, so it can still read the input text
                // while the dialog is showing.
                if (okListener != null) {
                    okListener.onClick(v);
                }
                if (dismissOnOk) {
                    dismiss();
                }
            }
        });
        // Cancel calls cancel() rather than dismiss(), so any OnCancelListener set on the Dialog
        // also runs, and then the dialog closes whatever setDismiss says.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                cancel();
            }
        });
    }

    // Title

    @Override
    public void setTitle(CharSequence title) {
        // This writes to the layout's title view, because the window title bar was removed in the
        // constructor.
        titleText.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleText.setText(titleId);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setHeader(CharSequence title) {
        setTitle(title);
    }

    public void setHeader(int titleId) {
        setTitle(titleId);
    }

    public View getTitleBar() {
        return titleBar;
    }

    // Message

    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    public void setMessage(int messageId) {
        messageText.setText(messageId);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setContentText(CharSequence message) {
        setMessage(message);
    }

    public TextView getMessageView() {
        return messageText;
    }

    // Input line (shown instead of nothing once the page uses it)

    public void setInputText(CharSequence text) {
        // The input line is revealed the first time any text is set, even empty text.
        inputText.setVisibility(View.VISIBLE);
        inputText.setText(text);
        // The cursor is placed at the end of the text; this is skipped for null so that length()
        // is never called on null.
        if (text != null) {
            inputText.setSelection(text.length());
        }
    }

    public EditText getEditText() {
        // Getting the field also makes it visible as a side effect.
        inputText.setVisibility(View.VISIBLE);
        return inputText;
    }

    public String getInputText() {
        // Returns the current text even if the field was never shown, in which case it is whatever
        // the layout holds.
        return inputText.getText().toString();
    }

    /** false: the ok button leaves the dialog open (the page closes it after checking). */
    public void setDismiss(boolean dismiss) {
        dismissOnOk = dismiss;
    }

    // Ok (second, positive) button

    public void setOKBtnText(CharSequence text) {
        okButton.setText(text);
    }

    public void setOKBtnText(int textId) {
        okButton.setText(textId);
    }

    public void setOkText(CharSequence text) {
        setOKBtnText(text);
    }

    public void setPositiveButtonText(CharSequence text) {
        setOKBtnText(text);
    }

    public void setSecondButtonText(CharSequence text) {
        setOKBtnText(text);
    }

    public void setOKBtnVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button frees its space in the layout.
        okButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButtonVisibility(int visibility) {
        okButton.setVisibility(visibility);
    }

    public void setSecondButtonVisibility(int visibility) {
        okButton.setVisibility(visibility);
    }

    /**
     * All six ok setters assign the same field, so the last call wins and passing null removes the
     * callback.
     */
    public void setOkListener(View.OnClickListener l) {
        okListener = l;
    }

    public void setOKClickListener(View.OnClickListener l) {
        okListener = l;
    }

    public void setOnOKClickListener(View.OnClickListener l) {
        okListener = l;
    }

    public void setOnOkClickListener(View.OnClickListener l) {
        okListener = l;
    }

    public void setOkClickListener(View.OnClickListener l) {
        okListener = l;
    }

    /**
     * Despite its general name, this setter sets only the ok listener.
     */
    public void setOnButtonClickListener(View.OnClickListener l) {
        okListener = l;
    }

    // Cancel (first, negative) button

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setCancelBtnText(CharSequence text) {
        setCancelText(text);
    }

    public void setCancelBtnVisibility(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNegativeButtonVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public void setFirstButtonVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    /**
     * These three cancel setters also share one field; the last call wins.
     */
    public void setCancelListener(View.OnClickListener l) {
        cancelListener = l;
    }

    public void setCancelClickListener(View.OnClickListener l) {
        cancelListener = l;
    }

    public void setOnCancelClickListener(View.OnClickListener l) {
        cancelListener = l;
    }

    /** Buttons of the dialog: 0 cancel and ok, 1 ok only. */
    public void setButtonStyle(int style) {
        // Any style other than 1 shows both buttons. Ok is always made visible, so style 1 after
        // setOKBtnVisibility(false) still shows the ok button alone.
        cancelButton.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
    }
}
