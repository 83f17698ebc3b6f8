/*
 * Base screen for entering an SMS verification code. It takes the phone number and expected code
 * from its arguments and checks the typed code locally; a match goes to the subclass's
 * onCodeVerified. A Timer posts a tick to countdownHandler each second to run the resend countdown
 * on the button. A resend asks for a new code on a worker thread; on success it replaces
 * verifyCode and restarts the countdown by resetting remainingSeconds. getMode chooses the title
 * icon and which statistics events are posted. The worker thread and the main thread share
 * verifyCode and remainingSeconds, hence volatile.
 */
package com.zaltatro.common.useraccount.app;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.R;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.statistics.trace.task.ClickTraceTask;
import com.zaltatro.common.statistics.trace.TraceEvent;
import com.zaltatro.common.statistics.reg.entity.RegInputInfo;
import com.zaltatro.common.statistics.reg.RegStepTask;
import com.zaltatro.common.statistics.reg.RegIntervalTask;
import com.zaltatro.common.statistics.reg.RegInputTask;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.app.timing.CodeTimeRecorder;
import com.zaltatro.common.useraccount.protocol.SendMobileCodeProtocol;
import com.zaltatro.common.useraccount.entity.MobileCodeInfo;
import com.zaltatro.common.useraccount.utils.SessionUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseMobileCodeFragment extends CommonBaseAccountFragment {
    protected KGInputEditText codeInput;
    protected String phoneNumber;
    /**
     * Written by the resend worker thread and read in the Next click handler, so volatile makes a
     * newly received code visible there.
     */
    protected volatile String verifyCode;
    protected Button nextButton;
    protected Button resendButton;
    /**
     * It is 61 because the first tick fires at once and decrements before drawing, so the button
     * first shows 60.
     */
    private static int countdownSeconds = 61;
    Timer countdownTimer;
    volatile int remainingSeconds = countdownSeconds;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_reg_mobile_code_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the timer ends the ticks that would update views which are being torn down.
        if (this.countdownTimer != null)
            countdownTimer.cancel();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.action.ACTION_USER_REG_SMS_VCODE");
        initView();
        findViewSafe(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
        getBackButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The keyboard is hidden before finish so it does not stay open over the screen
                // underneath.
                hideKeyboard(codeInput.getEditText());
                finish();
            }
        });

        hideProgress();
    }

    private void initView() {
        setTitleText("填写验证码");
        if (getMode() == 1)
            setCloseIcon();
        else
            setBackIcon();
        // getArguments must be non-null here; the two keys come from the parent class.
        verifyCode = getArguments().getString(captchaExtraKey);
        phoneNumber = getArguments().getString(phoneExtraKey);
        TextView pendingTxt = (TextView) findViewSafe(R.id.reg_verdify_mobile_tv);
        // The text is set either way, but when the number is empty the line is hidden, so its
        // content never shows.
        if (TextUtils.isEmpty(phoneNumber))
            pendingTxt.setVisibility(View.GONE);
        else
            pendingTxt.setVisibility(View.VISIBLE);
        pendingTxt.setText("我们已向手机号码" + phoneNumber + " 发送了一条验证短信");
        startCountdown();
        codeInput = (KGInputEditText) findViewSafe(R.id.kg_reg_by_mobile_code_edt);
        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        nextButton = (Button) findViewSafe(R.id.reg_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getMode() == 1) {
                    // Mode 1 posts its trace and input report before the empty check, so even an
                    // empty submit is counted.
                    ServiceStopHelper.post(new ClickTraceTask(getActivity(), TraceEvent.CLICK_REG_VALI_NEXT_LOGINPAGE));
                    StatisticsReporter.report(new RegInputTask(getActivity(), new RegInputInfo(2, codeInput.getText().toString())));
                } else if (getMode() == 2) {
                    ServiceStopHelper.post(new ClickTraceTask(getActivity(), TraceEvent.CLICK_USER_CHANGETEL_VALI_NEXT));
                }
                if (TextUtils.isEmpty(codeInput.getText())) {
                    postToast("请填写短信中的验证码");
                    return;
                }
                // Only exactly 4 digits pass; for example "123" or "12a4" gets the same error
                // toast as a wrong code.
                if (codeInput.getText().length() == 4 && isDigitsOnly(codeInput.getText())) {

                    if (codeInput.getText().equals(verifyCode)) {
                        // Integer division drops the remainder: an interval of 12500 gives 12 in
                        // both the log and the report.
                        long interval_time = CodeTimeRecorder.getInstance().getIntervalTime();
                        LogUtil.trace("zlx_trace", "interval time: " + (interval_time / 1000));
                        onCodeVerified(phoneNumber, codeInput.getText());
                        StatisticsReporter.report(new RegIntervalTask(hostContext, phoneNumber, (interval_time / 1000)));
                    } else {
                        postToastRes(R.string.kg_reg_toast_passwd_err);
                    }
                } else {
                    postToastRes(R.string.kg_reg_toast_passwd_err);
                    return;
                }

            }
        });
        resendButton = (Button) findViewSafe(R.id.code_again_btn);
        resendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The resend is recorded before the request starts, presumably so the next
                // interval is measured from the resend.
                CodeTimeRecorder.getInstance().recordResend();
                // Runs off the main thread; the button is only enabled when the countdown has
                // reached its end.
                requestVerifyCode();
                if (getMode() == 1) {
                    StatisticsReporter.report(new RegStepTask(5));
                    ServiceStopHelper.post(new ClickTraceTask(getActivity(), TraceEvent.CLICK_REG_VALI_RESEND_LOGINPAGE));
                } else if (getMode() == 2) {
                    ServiceStopHelper.post(new ClickTraceTask(getActivity(), TraceEvent.CLICK_USER_CHANGETEL_VALI_RESEND));
                }
            }
        });
        codeInput.getEditText().requestFocus();
        // A one-shot timer shows the keyboard after 500 ms, then cancels itself.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard(codeInput.getEditText());
                timer.cancel();
            }

        }, 500);
    }

    void requestVerifyCode() {
        new Thread(new Runnable() {

            public void run() {
                // Each request gets a fresh session id, stored in the parent's sessionId field.
                sessionId = SessionUtils.newSessionId();
                SendMobileCodeProtocol sendprotocol = new SendMobileCodeProtocol();
                MobileCodeInfo mCodeInfo = sendprotocol.request(phoneNumber, 1, sessionId);

                // Status 1, or status 0 with error 101, counts as accepted. Only status 1 replaces
                // the code and restarts the countdown; error 101 leaves both unchanged.
                if (mCodeInfo != null && (mCodeInfo.getStatus() == 1
                        || (mCodeInfo.getStatus() == 0 && mCodeInfo.getErrorCode() == 101))) {
                    if (mCodeInfo.getStatus() == 1) {
                        remainingSeconds = countdownSeconds;
                        verifyCode = mCodeInfo.getCode();
                    }
                } else if (mCodeInfo != null && mCodeInfo.getStatus() == 0) {
                    // Among the other status-0 replies, error 20015 gets its own fixed toast; the
                    // rest show the server's message, or the generic failure text when it is
                    // empty.
                    if (mCodeInfo != null && mCodeInfo.getErrorCode() == 20015) {
                        postToast("您今天的验证次数用光了，请明天重试");
                    } else if (TextUtils.isEmpty(mCodeInfo.getMessage())) {
                        postToast("发送失败，请稍后再试");
                    } else {
                        postToast(mCodeInfo.getMessage());
                    }
                } else {
                    // A null reply or any other status gives the generic failure toast.
                    postToast("发送失败，请稍后再试");
                }
            }
        }).start();
    }

    // Ticks the resend countdown once a second
    private void startCountdown() {
        // Fires at once, then every 1000 ms; it never stops by itself, and only onDestroyView
        // cancels it.
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            public void run() {
                // Removing any pending tick first keeps at most one queued, so a busy main thread
                // never applies several decrements in one go.
                countdownHandler.removeMessages(1);
                countdownHandler.sendEmptyMessage(1);
            }
        }, 0L, 1000L);
    }

    Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starting at 61, the first tick shows 60 and the 60th tick shows 1. The tick after
            // that, seen at 1, enables the button; it then repeats that branch every second until
            // a resend resets the count.
            if (remainingSeconds > 1) {
                remainingSeconds -= 1;
                resendButton.setText(remainingSeconds + "秒后可重新发送");
                // The medium text size is used while counting down; the branch below switches to
                // the large size once sending is allowed again.
                resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, hostContext.getResources().getDimensionPixelOffset(R.dimen.textMediumSize));
                resendButton.setEnabled(false);
                resendButton.setTextColor(Color.parseColor("#bbbbbb"));
            } else if (remainingSeconds == 1) {
                resendButton.setText("重新发送");
                resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, hostContext.getResources().getDimensionPixelOffset(R.dimen.textLargeSize));
                resendButton.setEnabled(true);
                codeInput.setEnabled(true);
                resendButton.setTextColor(Color.parseColor("#249ef6"));
            }
        }
    };

    /**
     * 1 puts a close icon in the title, any other value a back icon; 1 and 2 each pick their own
     * statistics events.
     */
    public abstract int getMode();

    /**
     * Called on the main thread after the typed code matched verifyCode, before the interval
     * report is sent.
     */
    public abstract void onCodeVerified(String phone, String code);

    /**
     * Called at the end of onActivityCreated, after the views and listeners are set up.
     */
    public abstract void hideProgress();
}
