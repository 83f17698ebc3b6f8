package com.zaltatro.android.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.playerHD.R;

/**
 * An activity shown as a dialog: the page's own layout sits between a title and a row of two
 * buttons. The left (negative, cancel) button closes the dialog unless the page handles it;
 * the right (positive, ok, confirm) button hands on to the page.
 */
public class BaseDialogActivity extends AbsBaseActivity {

    private TextView titleText;
    protected Button leftButton;
    protected Button rightButton;
    // the right button under the name the download dialog uses
    protected Button okButton;
    // set before onCreate: the dialog hides the system navigation bar
    protected boolean hideNavigationBar;
    private boolean dialogCancelable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hideNavigationBar) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /** Puts the layout into the dialog frame. */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup frame = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.common_dialog_activity_frame, null);
        ViewGroup content = (ViewGroup) frame.findViewById(R.id.common_dialog_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        super.setContentView(frame);
        titleText = (TextView) frame.findViewById(R.id.common_dialog_title_text);
        leftButton = (Button) frame.findViewById(R.id.common_dialog_btn_cancel);
        rightButton = (Button) frame.findViewById(R.id.common_dialog_btn_ok);
        okButton = rightButton;
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick(v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick(v);
            }
        });
    }

    public Activity getActivity() {
        return this;
    }

    // Left button: the page's handler, else close
    protected void onLeftButtonClick(View v) {
        onCancelClick(v);
    }

    protected void onCancelClick(View v) {
        finish();
    }

    // Right button: the page overrides the one of these names it uses
    protected void onOkClick(View v) {
        onConfirmClick(v);
    }

    protected void onConfirmClick(View v) {
        onResetClick(v);
    }

    protected void onResetClick(View v) {
        onShareClick(v);
    }

    protected void onShareClick(View v) {
        onBottomButtonClick(v);
    }

    protected void onBottomButtonClick(View v) {
    }

    protected void setDialogTitle(String title) {
        titleText.setText(title);
    }

    protected void setDialogTitle(int resId) {
        titleText.setText(resId);
    }

    /** false: neither back nor a touch outside closes the dialog. */
    protected void setDialogCancelable(boolean cancelable) {
        dialogCancelable = cancelable;
        setFinishOnTouchOutside(cancelable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !dialogCancelable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void setNegativeText(String text) {
        leftButton.setText(text);
    }

    protected void setNegativeText(int resId) {
        leftButton.setText(resId);
    }

    protected void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    protected void setLeftButtonText(int resId) {
        leftButton.setText(resId);
    }

    protected void setLeftButtonVisible(boolean visible) {
        leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void leftButtonVisibility(boolean visible) {
        setLeftButtonVisible(visible);
    }

    protected void leftButtonEnable(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    protected void setPositiveText(String text) {
        rightButton.setText(text);
    }

    protected void setPositiveText(int resId) {
        rightButton.setText(resId);
    }

    protected void setButtonText(int resId) {
        rightButton.setText(resId);
    }

    protected void setRightButtonText(int resId) {
        rightButton.setText(resId);
    }

    protected void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    protected void setConfirmButtonText(String text) {
        rightButton.setText(text);
    }

    protected void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setConfirmButtonVisible(boolean visible) {
        setRightButtonVisible(visible);
    }
}
