/*
 * Base fragment for the registration pages. It shows short text tips in a tip view, and a
 * one-second Timer hides them again. Worker code posts msg codes to resultHandler through
 * postToast, postToastRes, postProgressText, postDismissProgress, showProgress and hideProgress,
 * and the handler turns them into tips, toasts, progress changes and dialogs on its own thread.
 * The tip's lifetime is held in toastCountdown, which showTip, hideTip and the timer-driven
 * toastHandler all read and write. It also opens the next registration pages through next(),
 * passing the phone number and code in Bundles under phoneKey and captchaKey, and keeps fetched
 * user data in the static currentUser that the welcome message reads.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.event.StatisticsEvent;
import com.zaltatro.common.toast.ToastUtils;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.protocol.GetUserInfoProtocol;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegBaseFragment extends PageDialogFragment {

    /**
     * Set in onAttach and used as the Context for the user info request made on userInfoHandler's
     * background thread.
     */
    public Context activity;
    /**
     * Receives a tick from the timer thread about once a second and moves the tip toward hiding;
     * it is created in the constructor, so it is bound to the Looper of the thread that constructs
     * the fragment.
     */
    Handler toastHandler;
    /**
     * Created by startToastTimer in onResume and cancelled and cleared in onPause, so ticks only
     * arrive while the page is resumed.
     */
    Timer countdownTimer;
    public String inputText = "";
    private ImageView progressImage;
    /**
     * Static, so every registration page shares it; setUserData writes it, including from the
     * background fetch thread, and msgWelcome reads it, so it must be non-null by then.
     */
    public static UserData currentUser;
    private Button submitButton;
    private Toast customToast;

    /**
     * 用于通知外界，注册成功了，
     */
    public static String registerSuccessAction = "com.zaltatro.android.user_register_success";

    /**
     * When true, startToastTimer starts no timer, and a tick only shows or hides the tip by the
     * current count without lowering it.
     */
    public boolean toastSuppressed=false;
    /**
     * 提示显示的倒计时秒数
     */
    private static int toastCountdownStart = 4;
    /**
     * Tick counter for the current tip: above 1 keeps it visible and counts down, 1 hides it on
     * the next tick, and 0 leaves it alone. Example: showTip sets 4, three ticks take it to 3, 2
     * and 1, and the fourth tick hides it, about four seconds later.
     */
    public int toastCountdown;
    /**
     * Bundle keys for the verification code and phone number passed between steps by
     * openMobileCodeStep and openMobileCompleteStep.
     */
    public static String captchaKey = "RegByMobileCode";
    public static String phoneKey = "REGMobile";

    private TextView tipView;

    /**
     * Message codes handled by resultHandler, plus msgLoadUserInfo for userInfoHandler; final ints
     * with constant initializers are compile-time constants, which is what lets them serve as case
     * labels.
     */
    public final int msgWelcome = 0;
    public final int msgRegisterFailed = 1;
    public final int msgServerBusy = 102;
    public final int msgRawText = 101;
    public final int msgNetworkFailed = 2;
    public final int msgReserved3 = 3;
    public final int msgReserved4 = 4;
    public final int msgReserved5 = 5;
    public final int msgLoadUserInfo = 6;
    public final int msgShowSubmitting = 7;
    public final int msgHideProgressDone = 8;
    public final int msgAccountExists = 9;
    public final int msgSubmitting = 10;
    public final int msgProgressText = 11;
    public final int msgDismissProgress = 12;
    public final int msgEmailExists = 13;
    public final int msgPhoneExists = 14;
    public final int msgTooManyAttempts = 15;
    public final int msgCreateAccountFailed = 16;
    public final int msgCaptchaExpired = 19;
    public final int msgToastText = 17;
    public final int msgToastRes = 18;
    public final int msgIllegalWords = 20;
    public RegBaseFragment() {
        toastHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ticks can still arrive after the view is gone, and without a view there is no
                // tip to change.
                if (getView() == null) {
                    return;
                }
                // Normal mode: each tick above 1 lowers the count and keeps the tip shown; at 1
                // the tip is hidden and the count stays at 1; at 0 nothing changes.
                if (!toastSuppressed) {
                    if (toastCountdown > 1) {
                        toastCountdown--;
                        try {
                            tipView.setVisibility(View.VISIBLE);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    } else if (toastCountdown == 1) {
						try {
                            tipView.setVisibility(View.GONE);
                        } catch(Exception e) {
                            e.printStackTrace();
						}
                    }
                } else {
                    // Suppressed mode only mirrors the count and never lowers it.
                    if(toastCountdown > 1) {
						try {
                            tipView.setVisibility(View.VISIBLE);
                        } catch(Exception e) {
                            e.printStackTrace();
						}
                    } else {
						try {
                            tipView.setVisibility(View.GONE);
						} catch(Exception e) {
						    e.printStackTrace();
						}
                    }
                }
            }

        };
        toastCountdown = toastCountdownStart;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The tip view is looked up on every resume; if it is not found, tipView is null and
            // the show and hide methods swallow the resulting NullPointerException.
            tipView = (TextView) this.findViewById(R.id.toast_tv);
        } catch (Exception e) {
        }
        // The user name page and the mobile completion page get no auto-hide timer here. For the
        // other pages the count is set to 0 after the timer starts, so ticks leave the tip alone
        // until showTip or showTipRes sets a count.
        if(!(this instanceof RegByUserNameFragment) && !(this instanceof RegByMobileCompleteFragment)) {
            startToastTimer();
            toastCountdown = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while paused; onResume builds a fresh Timer, because a cancelled Timer
        // cannot be scheduled again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes so the dialog does not stay attached to a page that no
        // longer exists; nulling it makes showProgressDialog build a new one next time.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns null instead of throwing when the fragment has no view yet or no longer has one.
     */
    public final View findViewById(int id) {
        View v = null;
        try {
            v = getView().findViewById(id);
        } catch (NullPointerException e) {
        }
        return v;
    }

    /**
     * 修改标题栏文字
     *
     * @param text
     */
    public void setTitleText(String text) {
        ((TextView) findViewById(R.id.common_title_bar_text)).setText(text);
    }

    /**
     * 显示关闭按钮
     */
    public void showCloseButton() {
        ((ImageView) findViewById(R.id.kg_login_title_bar_btn_back))
                .setImageResource(R.drawable.ic_common_title_bar_close);
    }

    /**
     * 显示返回按钮
     */
    public void showBackButton() {
        ((ImageView) findViewById(R.id.kg_login_title_bar_btn_back))
                .setImageResource(R.drawable.ic_common_title_bar_back);
    }

    /**
     * Can be called from a worker thread: the text goes to resultHandler, which shows it with
     * showTip on its own thread.
     */
    public void postToast(String message) {
        Message msg = new Message();
        msg.what = msgToastText;
        msg.obj = message;
        resultHandler.sendMessage(msg);
    }

    /**
     * Runs each posted result code on the thread that created the fragment and turns it into a
     * tip, toast, dialog or progress change; unknown codes are ignored.
     */
    Handler resultHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgToastText:
                    showTip((String) msg.obj);
                    break;
                case msgCaptchaExpired:
                    showTip("验证码失效");
                    break;
                case msgIllegalWords:
                    showTip("您输入的内容包含违规词汇，请检查");
                    break;
                case msgWelcome:
                    // Greets by nickname and falls back to the user name when the nickname is
                    // empty; currentUser must already have been set through setUserData.
                    if (TextUtils.isEmpty(currentUser.getNickname())) {
                        showCustomToast("欢迎你"
                                + "\n" + currentUser.getUsername());
                    } else {
                        showCustomToast("欢迎你"
                                + "\n" + currentUser.getNickname());
                    }
                    // Hides the keyboard using the title bar's window token, then broadcasts
                    // registerSuccessAction so listeners learn of the new account, and reports a
                    // statistics event.
                    hideKeyboard(findViewById(R.id.common_title_bar_text));
                    getActivity().sendBroadcast(new Intent(registerSuccessAction));
                    StatisticsReporter.report(
                            new StatisticsEvent(KGCommonApplication.getContext(),
                                    7));

                    break;
                case msgPhoneExists:
                    // msg.obj carries the phone number; if the dialog cannot be shown, a plain tip
                    // is used instead.
                    try {
                        showFindPasswordDialog(getActivity(), (String) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTip("手机号已注册");
                    }
                    break;
                case msgRegisterFailed:
                    showTip("注册失败");
                    break;
                case msgTooManyAttempts:
                    showTip("注册次数太多");
                    break;
                case msgServerBusy:
                    showTip("服务器繁忙，请稍后重试");
                    break;
                case msgRawText:
                    // Unlike msgToastText, obj may be any object here, and its toString is shown.
                    showTip(msg.obj.toString());
                    break;
                case msgNetworkFailed:
                    showTip("网络访问失败");
                    break;
                case msgAccountExists:// 账号已经存在
                    showTip("该账号已注册");
                    break;
                case msgEmailExists:
                    showTip("邮箱已注册");
                    break;
                case msgCreateAccountFailed:
                    showTip("创建新账号失败");
                    break;
                case msgToastRes:
                    // arg1 holds the string resource id set by postToastRes.
                    showTipRes(msg.arg1);
                    break;
                case msgProgressText:
                    showProgressDialog((String) msg.obj);
                    break;
                case msgDismissProgress:
                    dismissProgressDialog();
                    break;
                case msgShowSubmitting:
                    // These are the views last given to showProgress or hideProgress; until then
                    // they are null and skipped.
                    if (progressImage != null) {
                        progressImage.setVisibility(View.VISIBLE);
                    }
                    if (submitButton != null) {
                        submitButton.setText("注册中...");
                    }
                    break;
                case msgSubmitting:
                    if (progressImage != null) {
                        progressImage.setVisibility(View.VISIBLE);
                    }
                    if (submitButton != null) {
                        submitButton.setText("提交中...");
                    }
                    break;
                case msgHideProgressDone:
                    // Hides the spinner and sets the button to its done label.
                    if (progressImage != null) {
                        progressImage.setVisibility(View.GONE);
                    }
                    if (submitButton != null) {
                        submitButton.setText("完成");
                    }
                    break;
            }
        }

        ;
    };

    /**
     * 注册后在后台线程拉取用户信息
     */
    public Handler userInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Starts a plain thread so the network request runs off this handler's thread. The
                // result only goes into currentUser through setUserData, and nothing here signals
                // when the data is ready.
                case msgLoadUserInfo:
                    // Logs the user id and masks the token.
                    LogUtil.log("REG_GETUSER", AccountManager.getUserId() + " : ***");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GetUserInfoProtocol getUserInfoProtocol = new GetUserInfoProtocol();
                            UserData userData = getUserInfoProtocol.getUserInfo(activity,
                                    AccountManager.getUserId(), AccountManager.getToken());
                            setUserData(userData);
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the text and restarts the countdown, so the timer hides it about four seconds later;
     * before onResume has found tipView, the call does nothing.
     */
    public void showTip(String message) {
        try {
            tipView.setText(message);
            tipView.setVisibility(View.VISIBLE);
            toastCountdown = toastCountdownStart;
        } catch (NullPointerException npe) {
        }
    }

    public void postToastRes(int resId) {
        Message msg = new Message();
        msg.what = msgToastRes;
        msg.arg1 = resId;
        resultHandler.sendMessage(msg);
    }

    /**
     * Sets the text and the count but not the visibility; the next timer tick shows the tip, since
     * the count is then above 1.
     */
    public void showTipRes(int resId) {
        try {
            tipView.setText(KGCommonApplication.getContext().getResources().getString(resId));
            toastCountdown = toastCountdownStart;
        } catch (NullPointerException npe) {
        }
    }


    /**
     * Shows the text without touching the count: at 0 the tip stays until it is hidden, above 1 it
     * counts down, and at 1 the next tick hides it.
     */
    public void showMessage(String message) {
        try {
            tipView.setText(message);
            tipView.setVisibility(View.VISIBLE);
        } catch (NullPointerException npe) {
        }
    }

    public void showMessageRes(int resId) {
        try {
            tipView.setText(KGCommonApplication.getContext().getResources().getString(resId));
            tipView.setVisibility(View.VISIBLE);
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Setting the count to 1 makes later ticks keep the tip hidden rather than bring it back.
     */
    public void hideTip() {
        try {
            toastCountdown = 1;
            tipView.setVisibility(View.GONE);
        } catch (NullPointerException npe) {
        }
    }

    /***
     *
     * 可在非主线程调用，隐藏操作切换到主线程执行
     */
    public void hideTipOnUiThread() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    toastCountdown = 1;
                    tipView.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 启动Toast自动消失计时器
     */
    private void startToastTimer() {
        // A suppressed page gets no timer at all.
        if(toastSuppressed){
            return;
        }
        countdownTimer = new Timer();
        // The first tick comes at once, then one every 1000 ms on the Timer's own thread; removing
        // pending ticks first keeps at most one queued on toastHandler.
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if(!toastSuppressed){
                    toastHandler.removeMessages(1);
                    toastHandler.sendEmptyMessage(1);
                }
            }

        }, 0, 1000);
    }

    @Override
    public void finish() {
        // Hides the tip and then finishes on the UI thread; RegBaseFragment.super is needed to
        // reach the superclass finish from inside the anonymous Runnable.
        runOnUiThread(new Runnable() {
            public void run() {
                hideTipOnUiThread();
                RegBaseFragment.super.finish();
            }
        });

    }

    public ImageView getBackButton() {
        return (ImageView) findViewById(R.id.kg_login_title_bar_btn_back);
    }

    /**
     * Exceptions such as ActivityNotFoundException are printed and swallowed, so a failed start
     * leaves the page as it is.
     */
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开用户账号注册
     */
    public void openUserNameRegistration() {
        // Builds the next page, gives it this page's dialogPage and hands it to next.
        RegByUserNameActivity regByUserNameActivity = new RegByUserNameActivity();
        regByUserNameActivity.setDialogPage(dialogPage);
        next(regByUserNameActivity);

    }

    // --------下面是和手机相关的-----上面是用户名相关的
    /**
     * 直接第一步，申请发送验证码，然后验证
     */
    public void openMobileCodeStep(String vcode, String phone_number) {
        // Stores the code under captchaKey and the number under phoneKey; RegByMobileCodeActivity
        // passes these extras to its fragment as arguments. The parameters take the code first,
        // the reverse of openMobileCompleteStep.
        Bundle b = new Bundle();
        b.putString(captchaKey, vcode);
        b.putString(phoneKey, phone_number);
        Intent intent = new Intent();
        intent.putExtras(b);
        RegByMobileCodeActivity regByMobileCodeActivity = new RegByMobileCodeActivity();
        regByMobileCodeActivity.setIntent(intent);
        regByMobileCodeActivity.setDialogPage(dialogPage);
        next(regByMobileCodeActivity);
    }

    /**
     * 第二步 验证完成，填写次要信息
     */
    public void openMobileCompleteStep(String phone_number, String vcode) {
        // Packs the extras the same way as openMobileCodeStep but takes the phone number first;
        // RegByMobileCompleteActivity hands them to RegByMobileCompleteFragment.
        Bundle b = new Bundle();
        b.putString(phoneKey, phone_number);
        b.putString(captchaKey, vcode);
        Intent intent = new Intent();
        intent.putExtras(b);
        RegByMobileCompleteActivity regByMobileCompleteActivity = new RegByMobileCompleteActivity();
        regByMobileCompleteActivity.setIntent(intent);
        regByMobileCompleteActivity.setDialogPage(dialogPage);
        next(regByMobileCompleteActivity);
    }

    //直接第一步，申请发送短信，短信发送方式
    public void openMobileVerifyStep() {
        // This step is opened with no extras.
        RegByMobileVerdifyActivity regByMobileVerdifyActivity = new RegByMobileVerdifyActivity();
        regByMobileVerdifyActivity.setDialogPage(dialogPage);
        next(regByMobileVerdifyActivity);
    }

    public boolean isNumeric(String str) {
        // Matches the whole string against digits only, so "138" is true and "13a" is false; a
        // string with no characters also matches, because * allows zero digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public boolean containsIllegalChars(String str) {
        // find returns true if any single listed character appears anywhere, including the space
        // and full-width Chinese punctuation; for example "ab c" is true, while "ab_c" is false
        // because underscore is not listed.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    public void openFragment(Activity activity, PageDialogFragment baseFragment,
                             Bundle bundle) {
        // A null fragment is ignored, and a null bundle is replaced by an empty one so the page
        // always gets arguments; the page receives this dialogPage before next shows it.
        if (baseFragment != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            baseFragment.setArguments(bundle);
            baseFragment.setDialogPage(dialogPage);
            next(baseFragment);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            System.out.println("++++++++++++++++++");
        } else {
            System.out.println("_________________");
        }
    }

    /**
     * Writes the static field, so every registration page sees the value; the fetch thread in
     * userInfoHandler calls it.
     */
    public void setUserData(UserData userdata) {
        currentUser = userdata;
    }

    /**
     * Null arguments keep the views stored earlier; removing any pending msgShowSubmitting first
     * keeps at most one queued, and the change itself happens on resultHandler's thread.
     */
    public void showProgress(ImageView progressImage, Button submit_registers) {
        if (progressImage != null) {
            this.progressImage = progressImage;
        }
        if (submit_registers != null) {
            this.submitButton = submit_registers;
        }
        resultHandler.removeMessages(msgShowSubmitting);
        resultHandler.sendEmptyMessage(msgShowSubmitting);
    }

    /**
     * Does the same as showProgress for the finished state, queuing msgHideProgressDone.
     */
    public void hideProgress(ImageView progressImage, Button submit_registers) {
        if (progressImage != null) {
            this.progressImage = progressImage;
        }
        if (submit_registers != null) {
            this.submitButton = submit_registers;
        }
        resultHandler.removeMessages(msgHideProgressDone);
        resultHandler.sendEmptyMessage(msgHideProgressDone);
    }

    //（1）显示键盘
    public void showKeyboard(View editText) {
        // Exceptions are swallowed, so a detached fragment with no activity simply skips the
        // keyboard.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {

        }
    }

    //（1）关闭键盘事件方法1：
    public void hideKeyboard(View editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only the given view's window token is used.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the toast from the application context with a long duration, so it does not depend on
     * this page's activity.
     */
    public void showCustomToast(String str) {
        ToastUtils.prepare();
        Toast t = ToastUtils.makeText(KGCommonApplication
                .getContext(),
                R.drawable.common_default_success_customtoast_icon,
                str,
                R.drawable.common_default__customtoast_bg,
                Toast.LENGTH_LONG);

        t.show();
    }

    /**
     * Queues msgProgressText so a worker thread can show the progress dialog or update its text.
     */
    public void postProgressText(String string) {
        Message msg = new Message();
        msg.what = msgProgressText;
        msg.obj = string;
        resultHandler.sendMessage(msg);
    }

    public void postDismissProgress() {
        resultHandler.sendEmptyMessage(msgDismissProgress);

    }

    /**
     * Returns early when detached. The dialog is built once and then reused, so later calls only
     * change its message; outside touches do not close it, but the back key can cancel it. It is
     * shown only when it is not already showing and the activity is not finishing.
     */
    private void showProgressDialog(String msg) {
        if (getActivity() == null) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing() && getActivity() != null
                && !getActivity().isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Cancels the dialog but keeps the instance, so the next showProgressDialog reuses it.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.cancel();
    }

    /**
     * Static, so it takes the activity as an argument; msgPhoneExists calls it with the number
     * that is already registered.
     */
    public static void showFindPasswordDialog(final Activity activity, String phone_number) {
        FindPasswordDialog passwordDialog = new FindPasswordDialog(
                activity, phone_number);
        passwordDialog.show();
    }



    /**
     * The toast is built only on the first call, with that call's text and a short duration from
     * getPageContext, and later calls show the same toast again.
     */
    public void showCustomToastOnUiThread(final String str) {
        runOnUiThread(new Runnable() {
            public void run() {

                ToastUtils.prepare();
                if (customToast == null) {
                    customToast = ToastUtils.makeText(getPageContext(),
                            R.drawable.common_default_success_customtoast_icon,
                            str,
                            R.drawable.common_default__customtoast_bg,
                            Toast.LENGTH_SHORT);

                }
                customToast.show();
            }
        });
    }
}
