/*
 * Drives the screen for entering an SMS verification code during account retrieval. It reads the
 * phone number and expected code from the fragment arguments, checks the typed code on the UI
 * thread and opens the completion step on a match. A once-per-second Timer posts ticks to
 * countdownHandler, which counts the shared second field down and re-enables the resend button. A
 * resend runs the send-code request on a worker thread, which resets second and replaces
 * verifyToken when the server reports success.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.entity.MobileCodeInfo;
import com.zaltatro.common.useraccount.protocol.SendMobileCodeProtocol;
import com.zaltatro.common.useraccount.utils.SessionUtils;
import com.zaltatro.playerHD.R;

import java.util.Timer;
import java.util.TimerTask;

public class RetrieveByMobileCodeFragment extends CommonBaseAccountFragment {

    public static int stepType = 2;
    /**
     * Starts at 61 because the first tick decrements before displaying, so the button first reads
     * 60 seconds.
     */
    private static int secondUnit = 61;
    KGInputEditText codeInput;
    Button nextButton;
    Button resendButton;
    /**
     * Volatile because the resend worker thread writes it while button clicks read it on the UI
     * thread.
     */
    volatile String verifyToken;
    String phoneNumber;
    Timer myTimer3;
    /**
     * Shared countdown value: worker threads reset it to secondUnit and the handler decrements it,
     * which makes the countdown restart on the next tick.
     */
    volatile int second = secondUnit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_retrieve_mobile_code_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != this.myTimer3) {
            // Stops the repeating ticks so the handler no longer receives messages after the
            // fragment is destroyed.
            myTimer3.cancel();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        findViewById(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
        getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
                hideKeyboard(codeInput.getEditText());
                finish();
            }
        });
    }

    private void initViews() {
        setTitleText("填写验证码");
        showBackButton();
        // Assumes the fragment was created with arguments; a null Bundle would throw here.
        verifyToken = this.getArguments().getString(captchaKey);
        phoneNumber = this.getArguments().getString(phoneKey);
        TextView mobileShowTV = (TextView) findViewById(R.id.retrieve_verdify_mobile_tv);
        if (TextUtils.isEmpty(phoneNumber)) {
            mobileShowTV.setVisibility(View.GONE);
        } else {
            mobileShowTV.setVisibility(View.VISIBLE);
        }
        // The text is set even when the view is hidden for an empty number.
        mobileShowTV.setText("我们已向手机号码" + phoneNumber + " 发送了一条验证短信");
        // The first tick runs at once on the timer thread, but its message is handled on this
        // thread after initViews returns, so resendButton is assigned by then.
        startCountdown();
        codeInput = (KGInputEditText) findViewById(R.id.kg_retrieve_by_mobile_code_edt);
        nextButton = (Button) findViewById(R.id.retrieve_next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(codeInput.getText())) {
                    postToast("请填写短信中的验证码");
                } else {
                    // A code is accepted only if it has exactly six digits and equals verifyToken;
                    // for example "12345a" fails the numeric check and shows the error toast.
                    if (codeInput.getText().length() != 6 || !isNumeric(codeInput.getText())) {
                        postToastRes(R.string.kg_reg_toast_passwd_err);
                    } else if (codeInput.getText().equals(verifyToken)) {
                        openRetrieveByMobileComplete(phoneNumber, codeInput.getText());
                    } else {
                        postToastRes(R.string.kg_reg_toast_passwd_err);
                    }
                }
            }
        });
        // Clicks are ignored while the countdown keeps the button disabled.
        resendButton = (Button) findViewById(R.id.code_again_btn);
        resendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startToastTimer();
            }
        });
        codeInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {

            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (TextUtils.isEmpty(codeInput.getText())) {
                        postToast("请填写短信中的验证码");
                    } else {
                        if (codeInput.getText().length() != 6 || !isNumeric(codeInput.getText())) {
                            postToastRes(R.string.kg_reg_toast_passwd_err);
                        } else if (codeInput.getText().equals(verifyToken)) {

                        }
                    }
                }
            }
        });
        // The delayed task shows the keyboard once after half a second and then cancels its own
        // timer; it returns early if the fragment is no longer attached.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                Context context = getActivity();
                if (context == null) {
                    return;
                }
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
        codeInput.getEditText().requestFocus();
    }

    void startToastTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh session id is sent with each resend request.
                inputText = SessionUtils.newSessionId();
                SendMobileCodeProtocol protocol = new SendMobileCodeProtocol();
                MobileCodeInfo mCodeInfo = protocol.request(phoneNumber, 1, inputText);
                // Status 1 counts as success; status 0 with error code 101 is also accepted, but
                // leaves the countdown and token unchanged.
                if (mCodeInfo != null && (mCodeInfo.getStatus() == 1 || (mCodeInfo.getStatus() == 0 && mCodeInfo.getErrorCode() == 101))) {
                    if (mCodeInfo.getStatus() == 1) {
                        second = secondUnit;
                        verifyToken = mCodeInfo.getCode();
                    }
                } else if (mCodeInfo != null && mCodeInfo.getStatus() == 0) {
                    String str = mCodeInfo.getMessage();
                    if (TextUtils.isEmpty(str)) {
                        postToast("发送失败，请稍后再试");
                    } else {
                        postToast(str);
                    }
                } else {
                    postToast("发送失败，请稍后再试");
                }
            }
        }).start();
    }

    private void startCountdown() {
        myTimer3 = new Timer();
        myTimer3.schedule(new TimerTask() {

            @Override
            public void run() {
                // Dropping any pending tick first keeps a slow UI thread from piling up queued
                // ticks.
                countdownHandler.removeMessages(1);
                countdownHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    /**
     * Built on the thread that creates the fragment, so its messages run there and only it touches
     * the views.
     */
    Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Counts down to 1 and then stays there, leaving the button enabled until a successful
            // resend resets second.
            if (second > 1) {
                second--;
                resendButton.setText(second + "秒后可重新发送");
                resendButton.setEnabled(false);
            } else if (second == 1) {
                resendButton.setText("重新发送");
                resendButton.setEnabled(true);
                codeInput.setEnabled(true);
            }
        }
    };
}
