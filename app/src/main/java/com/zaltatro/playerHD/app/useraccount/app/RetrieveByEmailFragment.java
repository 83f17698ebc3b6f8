/*
 * Collects a username and a bound email address, checks them, and submits them from a background
 * thread through RegUserProtocol.register. Listeners that fire when a field loses focus give early
 * toasts, and the send button repeats the same checks before it calls startToastTimer. The worker
 * thread reports its outcome only by sending what codes to the inherited resultHandler, so the
 * reactions to those codes live in the base class. setUserData runs only on status 1, before its
 * message is sent, so the handler can read the stored data.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.protocol.RegUserProtocol;
import com.zaltatro.playerHD.R;

import java.util.Timer;
import java.util.TimerTask;

public class RetrieveByEmailFragment extends CommonBaseAccountFragment {
    /**
     * Public static and mutable, so every instance shares this step value of 4; the mobile
     * completion screen uses 3.
     */
    public static int stepType = 4;
    private KGInputEditText usernameInput;
    private KGInputEditText bindEmailInput;
    private TextView mobileHintView;
    private Button sendEmailButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_retrieve_email_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        findViewById(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard through the username field before leaving the screen.
                hideKeyboard(usernameInput.getEditText());
                finish();
            }
        });
        // A one-shot Timer toggles the soft keyboard 500 ms later, after initViews has focused the
        // username field; run cancels the Timer so its thread ends after this single task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                Context context = getActivity();
                // The task runs on the Timer thread, and by then the fragment may be detached, in
                // which case getActivity returns null and nothing is done.
                if (context == null) {
                    return;
                }
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it shows the keyboard only if the
                // keyboard is hidden at this moment.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

    }

    private void initViews() {
        setTitleText(getString(R.string.kg_retrieve_by_email_title));
        showBackButton();
        usernameInput = (KGInputEditText) findViewById(R.id.kg_retrieve_email_username);
        bindEmailInput = (KGInputEditText) findViewById(R.id.kg_retrieve_email_bind_email);
        mobileHintView = (TextView) findViewById(R.id.kg_retrieve_by_moile);
        sendEmailButton = (Button) findViewById(R.id.kg_retrieve_send_rest_email_btn);
        // Focus is set here so the keyboard toggle scheduled in onActivityCreated acts on this
        // field.
        usernameInput.getEditText().requestFocus();
        usernameInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {

            @Override
            public void onFocusChanged(View arg0, boolean arg1) {
                // Only focus loss is checked; an empty name posts a toast, but nothing stops the
                // user from leaving the field.
                if (!arg1) {
                    if (TextUtils.isEmpty(usernameInput.getText())) {
                        postToastRes(R.string.kg_retrieve_tip_please_input_username);
                    }
                }
            }
        });
        bindEmailInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {

            @Override
            public void onFocusChanged(View arg0, boolean arg1) {
                if (!arg1) {
                    if (TextUtils.isEmpty(bindEmailInput.getText())) {
                        postToastRes(R.string.kg_retrieve_tip_please_input_bind_email);
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(bindEmailInput.getText()).matches()) {
                        postToastRes(R.string.kg_retrieve_tip_please_input_bind_email);
                    }
                }
            }
        });
        mobileHintView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openRetrieveByMobileVerify();
            }
        });
        sendEmailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so each tap shows at most one
                // toast, and submission starts only when both fields pass.
                if (TextUtils.isEmpty(usernameInput.getText())) {
                    postToastRes(R.string.kg_retrieve_tip_please_input_username);
                } else if (TextUtils.isEmpty(bindEmailInput.getText())) {
                    postToastRes(R.string.kg_retrieve_tip_please_input_bind_email);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(bindEmailInput.getText()).matches()) {
                    postToastRes(R.string.kg_retrieve_tip_please_input_bind_email);
                } else {
                    startToastTimer();
                }
            }
        });
    }

    /**
     * Starts the submission rather than a timer; each call starts a new worker thread of its own.
     */
    protected void startToastTimer() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Shows progress on img_01 and the send button for the length of the blocking
                // network call.
                showProgress((ImageView) findViewById(R.id.img_01), sendEmailButton);
                RegUserProtocol regUserProtocol = new RegUserProtocol();
                // Passes the username and the email together with 0, an empty string and three
                // nulls; the call blocks this worker thread until it returns.
                UserData userData = regUserProtocol.register(usernameInput.getText(), 0,
                        bindEmailInput.getText(), "", null, null, null);
                if (userData == null) {
                    // Calling removeMessages before each send keeps at most one message of that
                    // code queued.
                    resultHandler.removeMessages(2);
                    resultHandler.sendEmptyMessage(2);
                    hideProgress((ImageView) findViewById(R.id.img_01), sendEmailButton);
                } else {
                    // Status 1 stores the returned data and sends 0; status 0 sends 9 when the
                    // message equals the fixed text compared below and 1 otherwise; any other
                    // status sends 2.
                    if (userData.getStatus() == 1) {
                        setUserData(userData);
                        resultHandler.removeMessages(0);
                        resultHandler.sendEmptyMessage(0);
                    } else if (userData.getStatus() == 0) {
                        if (userData.getMessage().equals("用户名称冲突")) {
                            resultHandler.removeMessages(9);
                            resultHandler.sendEmptyMessage(9);
                        } else {
                            resultHandler.removeMessages(1);
                            resultHandler.sendEmptyMessage(1);
                        }

                    } else {
                        resultHandler.removeMessages(2);
                        resultHandler.sendEmptyMessage(2);
                    }
                    // Every non-null branch hides progress after its message is queued.
                    hideProgress((ImageView) findViewById(R.id.img_01), sendEmailButton);
                }
            }
        }).start();
    }
}
