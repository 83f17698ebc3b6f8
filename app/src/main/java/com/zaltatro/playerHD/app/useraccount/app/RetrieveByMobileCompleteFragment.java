/*
 * Final step of a mobile password reset: it reads the phone number and verification code from the
 * fragment arguments, takes a new password, and sends all three through ResetPwdMobileProtocol on
 * a worker thread. The password must be 6 to 16 characters long and pass containsIllegalChars; the
 * checks run when the field loses focus and again when the reset button is tapped. A null reply
 * sends what 2 to the inherited resultHandler, while a non-null reply only hides the progress
 * indicator.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.protocol.ResetPwdMobileProtocol;
import com.zaltatro.playerHD.R;

import java.util.Timer;
import java.util.TimerTask;

public class RetrieveByMobileCompleteFragment extends RegBaseFragment {

    /**
     * Public static and mutable, so every instance shares this step value of 3.
     */
    public static int stepType = 3;
    KGInputEditText newPasswordInput;
    Button resetButton;
    String mobileNumber;
    String verifyCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_retrieve_mobile_complete_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        findViewById(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
        getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(newPasswordInput.getEditText());
                finish();
            }
        });
    }

    private void initViews() {
        setTitleText(getString(R.string.kg_retrieve_reset_pwd));
        showBackButton();
        // Whoever opens this fragment must supply arguments with phoneKey and captchaKey entries;
        // if getArguments returns null, this line throws a NullPointerException.
        mobileNumber = this.getArguments().getString(phoneKey);
        verifyCode = this.getArguments().getString(captchaKey);
        newPasswordInput = (KGInputEditText) findViewById(R.id.kg_reset_pwd);
        resetButton = (Button) findViewById(R.id.kg_reset_btn);
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty password is ignored on tap, with no toast and no request.
                if (!TextUtils.isEmpty(newPasswordInput.getText())) {
                    // The length bounds are inclusive: 6 and 16 characters pass, while 5 or 17
                    // give the length toast before the character check runs.
                    if (newPasswordInput.getText().length() > 16 || newPasswordInput.getText().length() < 6) {
                        postToastRes(R.string.kg_reg_toast_pwd_err);
                    } else if (containsIllegalChars(newPasswordInput.getText())) {
                        postToastRes(R.string.kg_reg_toast_pws_err_chart);
                    } else {
                        startToastTimer();
                    }
                }
            }
        });
        newPasswordInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {

            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                // Applies the tap handler's rules on focus loss, but only as a hint; an empty
                // field gives no toast here.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(newPasswordInput.getText())) {
                        if (newPasswordInput.getText().length() > 16
                                || newPasswordInput.getText().length() < 6) {
                            postToastRes(R.string.kg_reg_toast_pwd_err);
                        } else if (containsIllegalChars(newPasswordInput.getText())) {
                            postToastRes(R.string.kg_reg_toast_pws_err_chart);
                        }
                    }
                }
            }
        });
        // Focus comes first, so the keyboard toggle scheduled below acts on the password field.
        newPasswordInput.getEditText().requestFocus();
        // A one-shot Timer toggles the soft keyboard 500 ms later; the task cancels its Timer and
        // does nothing if the fragment has no activity by then.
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
    }

    /**
     * Each call runs the reset request on a new thread, so the blocking network call stays off the
     * caller's thread.
     */
    protected void startToastTimer() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                showProgress((ImageView) findViewById(R.id.img_01), resetButton);
                ResetPwdMobileProtocol resetPwdMobileProtocol = new ResetPwdMobileProtocol();
                // The reply is a String whose content is never examined; only whether it is null
                // matters.
                String userData = resetPwdMobileProtocol
                        .request(mobileNumber, newPasswordInput.getText(), verifyCode);
                // Null removes any pending what 2 and sends a new one, so at most one stays
                // queued.
                if (userData == null) {
                    resultHandler.removeMessages(2);
                    resultHandler.sendEmptyMessage(2);
                    hideProgress((ImageView) findViewById(R.id.img_01), resetButton);
                } else {
                    // A non-null reply queues no message, so a successful reset produces no
                    // handler callback from this method.
                    hideProgress((ImageView) findViewById(R.id.img_01), resetButton);
                }
            }
        }).start();
    }

}
