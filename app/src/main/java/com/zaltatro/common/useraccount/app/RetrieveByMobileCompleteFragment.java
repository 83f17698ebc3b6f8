/*
 * Takes the phone number and verification code passed in by the previous step and checks the new
 * password on the main thread. It then sends all three values on a worker thread. The server's raw
 * JSON answer decides between closing with a success toast and showing its error. Without
 * arguments, both passed-in values stay null and are sent that way.
 */
package com.zaltatro.common.useraccount.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.useraccount.protocol.ResetPwdMobileProtocol;
import com.zaltatro.playerHD.R;

import org.json.JSONObject;

/**
 * Last step of password retrieval by phone: the new password, sent with the phone number and the
 * verification code of the step before.
 */
public class RetrieveByMobileCompleteFragment extends CommonBaseAccountFragment {
    private KGInputEditText newPasswordInput;
    private Button resetButton;
    private String mobileNumber;
    private String verifyCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_retrieve_mobile_complete_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are read once here, and reset later uses the stored fields.
        Bundle args = getArguments();
        if (args != null) {
            mobileNumber = args.getString(phoneExtraKey);
            verifyCode = args.getString(captchaExtraKey);
        }
        newPasswordInput = (KGInputEditText) findViewSafe(R.id.kg_reset_pwd);
        resetButton = (Button) findViewSafe(R.id.kg_reset_btn);
        resetButton.setText(R.string.kg_retrieve_reset_pwd);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = newPasswordInput.getText();
                // The length must be 6 to 16 inclusive: 5 or 17 characters fail, while 6 and 16
                // pass. An empty password is caught before its length is read.
                if (TextUtils.isEmpty(password) || password.length() > 16 || password.length() < 6) {
                    postToastRes(R.string.kg_reg_toast_pwd_err);
                } else if (containsIllegalChars(password)) {
                    postToastRes(R.string.kg_reg_toast_pws_err_chart);
                } else {
                    reset(password);
                }
            }
        });
    }

    private void reset(final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                showRegistering((ImageView) findViewSafe(R.id.img_01), resetButton);
                String answer = new ResetPwdMobileProtocol().request(mobileNumber, password, verifyCode);
                hideRegistering((ImageView) findViewSafe(R.id.img_01), resetButton);
                // Null means no answer came back. A single network-error message is queued and
                // nothing is parsed.
                if (answer == null) {
                    mainHandler.removeMessages(msgNetworkError);
                    mainHandler.sendEmptyMessage(msgNetworkError);
                    return;
                }
                JSONObject json;
                // Text that is not valid JSON becomes an empty object. It then falls through to
                // the failure toast instead of throwing on the worker thread.
                try {
                    json = new JSONObject(answer);
                } catch (Exception e) {
                    json = new JSONObject();
                }
                // Only status 1 counts as success, and a missing status reads as 0.
                if (json.optInt("status") == 1) {
                    postToast("密码已重置，请重新登录");
                    finish();
                } else {
                    // When the error key is absent, the empty default leads to the fixed failure
                    // text.
                    String error = json.optString("error", "");
                    postToast(TextUtils.isEmpty(error) ? "重置密码失败" : error);
                }
            }
        }).start();
    }
}
