/*
 * Collects a phone number, checks on a worker thread whether an account already uses it, and if
 * not asks the server to send a verification code. The next button checks for a network and for
 * exactly 11 digit characters, records the send time, then calls showProgress. showProgress either
 * stops on a registered number or chains into requestVerifyCode, which posts its outcome to
 * messageHandler. Subclasses supply getMode, which picks the click statistics, hideProgress, and
 * onCodeVerified, which receives the returned code with the entered number.
 */
package com.zaltatro.common.useraccount.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.common.R;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.statistics.trace.task.ClickTraceTask;
import com.zaltatro.common.statistics.trace.TraceEvent;
import com.zaltatro.common.statistics.reg.entity.RegInputInfo;
import com.zaltatro.common.statistics.reg.RegStepTask;
import com.zaltatro.common.statistics.reg.RegInputTask;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.app.timing.CodeTimeRecorder;
import com.zaltatro.common.useraccount.protocol.CheckUserProtocol;
import com.zaltatro.common.useraccount.protocol.SendMobileCodeProtocol;
import com.zaltatro.common.useraccount.entity.MobileCodeInfo;
import com.zaltatro.common.useraccount.utils.SessionUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseMobileVerdifyFragment extends CommonBaseAccountFragment {
    protected KGInputEditText phoneInput;
    protected Button nextButton;
    /**
     * Message codes for messageHandler. requestVerifyCode sends msgSendFailed, msgCodeSent and
     * msgTooManyAttempts2, and it removes any queued message with the same code before each send,
     * so at most one of each is pending.
     */
    private final int msgSendFailed = 1;
    private final int msgCodeSent = 2;
    private final int msgPhoneRegistered = 3;
    private final int msgTooManyAttempts2 = 4;

    /**
     * The view is inflated with attachToRoot false because the fragment framework adds the
     * returned view to the container itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.kg_reg_mobile_vedify_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewSafe(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
        getBackButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The keyboard is hidden for the phone field before finish, so it does not stay on
                // screen over the next screen.
                hideKeyboard(phoneInput.getEditText());
                finish();
            }
        });
        initView();
        hideProgress();
    }

    private void initView() {
        setTitleText("验证手机号码");
        setBackIcon();
        phoneInput = (KGInputEditText) findViewSafe(R.id.kg_reg_mobile);
        phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        nextButton = (Button) findViewSafe(R.id.kg_reg_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no network the click stops here, before any statistics are reported or
                // input is checked.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    showToastResVisible(R.string.kg_no_network);
                } else {
                    // Mode 1 reports registration step 2 and a registration click trace, mode 2
                    // reports the change-phone click, and any other mode reports nothing.
                    if (getMode() == 1) {
                        StatisticsReporter.report(new RegStepTask(2));
                        ServiceStopHelper.post(new ClickTraceTask(getActivity(), TraceEvent.CLICK_REG_VARIFYPHONE_NEXT_LOGINPAGE));
                    } else if (getMode() == 2) {
                        ServiceStopHelper.post(new ClickTraceTask(getActivity(), TraceEvent.CLICK_USER_CHANGETEL_NEXT));
                    }

                    if (TextUtils.isEmpty(phoneInput.getText())) {
                        postToastRes(R.string.kg_reg_toast_mobile_err);
                        return;
                    }

                    // Only input of exactly 11 characters that isDigitsOnly accepts goes on. A 10-
                    // or 12-character entry gets the same error toast as empty input. The send
                    // time is recorded before the existence check, so it is stamped even when the
                    // number turns out to be registered.
                    if (phoneInput.getText().length() == 11 && isDigitsOnly(phoneInput.getText())) {
                        CodeTimeRecorder.getInstance().recordSend();
                        showProgress(phoneInput.getText());
                    } else {
                        postToastRes(R.string.kg_reg_toast_mobile_err);
                    }
                }
            }
        });
        phoneInput.getEditText().requestFocus();
        // The keyboard is shown 500 ms later from the Timer's own thread. Cancelling the timer
        // inside run ends it after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                showKeyboard(phoneInput.getEditText());
            }
        }, 500);

    }

    // Checks whether the number is already registered before requesting a code
    private void showProgress(final String phoneNum) {
        // The existence check runs off the main thread. A registered number gets a toast and a
        // cleared field on the UI thread, and then the progress is hidden. Otherwise
        // requestVerifyCode starts its own thread and the progress stays up until that thread
        // finishes.
        new Thread(new Runnable() {
            public void run() {
                postProgressText("正在校验手机号");
                CheckUserProtocol checkUserProtocol = new CheckUserProtocol();
                boolean isUserExist = checkUserProtocol.isUserExist(hostContext, phoneNum, CheckUserProtocol.TYPE_MOBILE);
                if (isUserExist) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            showToast("手机号已注册");
                            phoneInput.setText("");
                        }
                    });
                    postHideProgress();
                } else {
                    requestVerifyCode();
                }
            }
        }).start();

    }

    /**
     * Status 1 sends msgCodeSent carrying the code. Status 0 with error 20015 sends
     * msgTooManyAttempts2, and status 0 with error 101 sends nothing. Any other status-0 error,
     * any other status, or a null result sends msgSendFailed. Progress is hidden on every path.
     */
    public void requestVerifyCode() {
        new Thread(new Runnable() {
            public void run() {
                postProgressText(getString(R.string.getverifiycode_loading));
                if (getMode() == 1) {
                    // In mode 1 the entered number is reported as registration input before the
                    // request is made. Mode 2 reports nothing at this point.
                    StatisticsReporter.report(new RegInputTask(getActivity(), new RegInputInfo(1, phoneInput.getText().toString())));
                } else if (getMode() == 2) {

                }
                // Gives this worker thread a looper. The quit posted below lets Looper.loop()
                // return once it reaches that message, so the thread can end.
                Looper.prepare();
                // The new session id is written to the inherited sessionId field before the
                // request, so later steps of the flow read the id that was sent with this code
                // request.
                sessionId = SessionUtils.newSessionId();
                SendMobileCodeProtocol sendprotocol = new SendMobileCodeProtocol();
                MobileCodeInfo mCodeInfo = sendprotocol.request(phoneInput.getText(), 1, sessionId);
                if (mCodeInfo != null && (mCodeInfo.getStatus() == 1 || (mCodeInfo.getStatus() == 0 && mCodeInfo.getErrorCode() == 101))) {
                    if (mCodeInfo.getStatus() == 1) {
                        Message msg = new Message();
                        msg.what = msgCodeSent;
                        msg.obj = mCodeInfo.getCode();
                        LogUtil.debug("mobile code", "received");
                        messageHandler.removeMessages(msg.what);
                        messageHandler.sendMessage(msg);
                    }
                } else if (mCodeInfo != null && mCodeInfo.getStatus() == 0) {
                    if (mCodeInfo != null && mCodeInfo.getErrorCode() == 20015) {
                        messageHandler.removeMessages(msgTooManyAttempts2);
                        messageHandler.sendEmptyMessage(msgTooManyAttempts2);
                    } else {
                        messageHandler.removeMessages(msgSendFailed);
                        messageHandler.sendEmptyMessage(msgSendFailed);
                    }
                } else {
                    messageHandler.removeMessages(msgSendFailed);
                    messageHandler.sendEmptyMessage(msgSendFailed);
                }
                postHideProgress();
                final Looper looper = Looper.myLooper();
                new Handler(looper).post(new Runnable() {
                    public void run() {
                        looper.quit();
                    }
                });
                Looper.loop();
            }
        }).start();

    }

    /**
     * Built with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment. The worker threads above reach that thread only through this handler.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgSendFailed:
                    postHideProgress();
                    postToast("发送失败，请稍后再试");
                    break;
                case msgCodeSent:
                    postHideProgress();
                    // The code arrives as msg.obj from requestVerifyCode. The phone number is read
                    // again from the field at handling time, not captured when the request was
                    // sent.
                    onCodeVerified(msg.obj.toString(), (phoneInput.getText()));
                    break;
                case msgPhoneRegistered:
                    showToast("手机号已注册");
                    break;
                case msgTooManyAttempts2:
                    showToast("您今天的验证次数用光了，请明天重试");
                    break;

            }
        }
    };

    /**
     * 1 selects the registration statistics and 2 the change-phone click trace. Other values
     * report nothing.
     */
    public abstract int getMode();

    /**
     * Receives the code string returned by the send request and the current text of the phone
     * field.
     */
    public abstract void onCodeVerified(String code, String phone);

    public abstract void hideProgress();
}
