/*
 * Builds an input dialog on ErrorDialog, pre-filled with the current nick name and showing both
 * buttons. OK passes the typed text, trimmed, to Listener.onConfirm, and Cancel calls
 * Listener.onCancel. The listener is used only inside the click handlers, so it is first needed
 * when a button is tapped.
 */
package com.zaltatro.framework.setting.dialog;

import android.app.Activity;
import android.view.View;

import com.zaltatro.android.app.dialog.common.ErrorDialog;

/**
 * Asks for a new nick name, starting from the current one; ok hands the typed name on.
 */
public class NicknameDialog extends ErrorDialog {

    public interface Listener {
        void onConfirm(String newNickName);

        void onCancel();
    }

    public NicknameDialog(Activity activity, final Listener listener, String nickName) {
        super(activity);
        setInputText(nickName);
        setOKBtnText("确定");
        setCancelBtnText("取消");
        setOKBtnVisibility(true);
        setCancelBtnVisibility(true);
        setOnOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming happens before the listener sees the name, so input of only spaces
                // arrives as an empty string; no length or empty check is made here.
                listener.onConfirm(getInputText().trim());
            }
        });
        setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }

    public void setCommonTitle(String title) {
        setTitleText(title);
    }
}
