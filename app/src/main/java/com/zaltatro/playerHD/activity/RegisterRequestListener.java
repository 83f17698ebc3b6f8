package com.zaltatro.playerHD.activity;

import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.RegisterInfo;
import com.zaltatro.playerHD.utils.AppSettings;

/**
 * CloudRegisterActivity's registration outcome (on the UI thread): registered -> the account is
 * saved for the login pages and the success dialog shows; else the failure is told.
 */
class RegisterRequestListener {

    private final CloudRegisterActivity activity;

    RegisterRequestListener(CloudRegisterActivity activity) {
        this.activity = activity;
    }

    void onRegisterResult(final RegisterInfo info, final UserData user) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                if (activity.isFinishing()) {
                    return;
                }
                if (user != null && user.getStatus() == 1) {
                    AppSettings.saveAccount(activity, info.getUsername(), info.getPassword());
                    activity.showDialog(1);
                } else {
                    activity.showMessageRes(R.string.hd5_register_fail);
                }
            }
        });
    }
}
