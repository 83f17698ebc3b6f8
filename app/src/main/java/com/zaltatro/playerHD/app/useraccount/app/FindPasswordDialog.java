/*
 * Builds an alert for an already registered phone number, showing an empty number when it is null.
 * Its positive button opens RetrieveByMobileVerdifyFragment in a new PadDialogFragment on the
 * activity's support fragment manager, and the negative button only closes the alert.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.playerHD.bootstrap.dialog.PadDialogFragment;

/**
 * Shown when a phone number is already registered: offers to retrieve the password of that
 * account by phone, in a new tablet dialog.
 */
public class FindPasswordDialog {
    private final AlertDialog dialog;

    public FindPasswordDialog(final Activity activity, String phoneNumber) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage("手机号" + (phoneNumber == null ? "" : phoneNumber) + "已注册，是否找回密码？")
                .setPositiveButton("找回密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The activity is cast to FragmentActivity only when the button is
                        // pressed, so a plain Activity fails at that moment.
                        new PadDialogFragment().showPageDialog(((FragmentActivity) activity).getSupportFragmentManager(),
                                new RetrieveByMobileVerdifyFragment(), "retrieve_by_mobile");
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
