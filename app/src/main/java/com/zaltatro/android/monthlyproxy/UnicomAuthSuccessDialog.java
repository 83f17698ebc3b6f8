package com.zaltatro.android.monthlyproxy;

import android.content.Context;

import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.playerHD.R;

/**
 * Tells that the phone number passed the carrier's verification; operationType is the package
 * page's next step (1/5 open, 3 try, 10 activate), named in the text.
 */
public class UnicomAuthSuccessDialog extends ConfirmDialog {

    public UnicomAuthSuccessDialog(Context context, String phoneNumber, int operationType) {
        super(context, null);
        setCommonTitle(R.string.download_tips_title);
        String next;
        switch (operationType) {
            case 3:
                next = "试用";
                break;
            case 10:
                next = "激活";
                break;
            default:
                next = "开通";
                break;
        }
        setContentText("手机号" + (phoneNumber == null ? "" : phoneNumber) + "验证成功，可以" + next + "流量包");
        setOKBtnVisibility(false);
        setCancelText(R.string.btn_iknow);
    }
}
