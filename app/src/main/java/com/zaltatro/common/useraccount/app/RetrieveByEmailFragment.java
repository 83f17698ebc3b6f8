/*
 * Collects a user name and an e-mail address and checks them on the main thread. It then runs the
 * reset request on a worker thread and reports the outcome through toasts. A click on the phone
 * hint switches to the phone flow instead. The fields are assigned in onActivityCreated, and both
 * the click listeners and send depend on that.
 */
package com.zaltatro.common.useraccount.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.useraccount.entity.AccountResponse;
import com.zaltatro.common.useraccount.protocol.ResetPwdEmailProtocol;
import com.zaltatro.playerHD.R;

/**
 * Password retrieval by e-mail: the user name and the e-mail bound to it; the server mails a
 * reset link. The phone link leads to retrieval by phone.
 */
public class RetrieveByEmailFragment extends CommonBaseAccountFragment {
    private KGInputEditText usernameInput;
    private KGInputEditText bindEmailInput;
    private Button sendEmailButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_retrieve_email_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        usernameInput = (KGInputEditText) findViewSafe(R.id.kg_retrieve_email_username);
        bindEmailInput = (KGInputEditText) findViewSafe(R.id.kg_retrieve_email_bind_email);
        TextView mobileHintView = (TextView) findViewSafe(R.id.kg_retrieve_by_moile);
        sendEmailButton = (Button) findViewSafe(R.id.kg_retrieve_send_rest_email_btn);
        mobileHintView.setText(R.string.kg_retrieve_by_phone_title);
        sendEmailButton.setText(R.string.kg_common_ok);
        mobileHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRetrieveByMobileVerify();
            }
        });
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked first, so a form with both fields wrong shows only the name
                // toast.
                if (TextUtils.isEmpty(usernameInput.getText())) {
                    postToastRes(R.string.kg_reg_username_null);
                } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(bindEmailInput.getText()).matches()) {
                    postToastRes(R.string.kg_userinfo_modify_email_err);
                } else {
                    send(usernameInput.getText(), bindEmailInput.getText());
                }
            }
        });
    }

    /**
     * The network call runs off the main thread. The loading image and the button are set busy
     * before the request and restored after it, whatever the result.
     */
    private void send(final String username, final String email) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                showRegistering((ImageView) findViewSafe(R.id.img_01), sendEmailButton);
                AccountResponse response = new ResetPwdEmailProtocol().request(username, email);
                hideRegistering((ImageView) findViewSafe(R.id.img_01), sendEmailButton);
                // A null response is treated as a network failure. Any pending copy of that
                // message is removed first, so repeated failures leave a single one queued.
                if (response == null) {
                    mainHandler.removeMessages(msgNetworkError);
                    mainHandler.sendEmptyMessage(msgNetworkError);
                } else if (response.isSuccess()) {
                    postToast("重置密码的邮件已发送到" + email);
                    finish();
                } else {
                    postToast(TextUtils.isEmpty(response.getError()) ? "发送失败，请稍后再试" : response.getError());
                }
            }
        }).start();
    }
}
