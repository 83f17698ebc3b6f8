/*
 * Collects the password, nickname and gender that finish a phone-number registration, then sends
 * them with the phone number and verification code from the fragment arguments to
 * RegUserProtocol.register. Text-change and focus listeners give live feedback on each field.
 * validateInput re-runs the full rule set and calls startToastTimer only when the register button
 * asked for completion. The two gender check boxes keep each other exclusive and write the shared
 * gender field read at submit time. startToastTimer runs the request on a new thread and reports
 * each outcome back through toastHandler message codes and statistics tasks.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.step.RegisterStepTask;
import com.zaltatro.common.statistics.record.RegisterRecord;
import com.zaltatro.common.statistics.event.ClickEvent;
import com.zaltatro.common.statistics.event.task.ClickEventTask;
import com.zaltatro.common.statistics.event.task.RegisterResultTask;
import com.zaltatro.common.web.FlexoWebHelper;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.protocol.RegUserProtocol;
import com.zaltatro.common.useraccount.utils.InputCheckUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机注册 -- 填写资料
 */
public class RegByMobileCompleteFragment extends RegBaseFragment {
    /**
     * Both inputs are bound in initViews and read directly when the request is built, so the
     * server gets whatever text they hold at that moment.
     */
    KGInputEditText passwordInput,//密码
    nicknameInput;//昵称
    CheckBox maleCheckBox,//男
    femaleCheckBox;//女

    /**
     * Read once from the fragment arguments in initViews and passed unchanged to register; the
     * phone number is also the payload of message 14.
     */
    String phoneNumber,//手机号
    captchaCode;//验证码

    TextView maleLabel,//提示性质的文字： 男
    femaleLabel;//女
    /**
     * Starts at 22 and becomes 1 when the male box is checked or 0 when the female box is checked.
     * Unchecking a box leaves the last value, so validateInput tests the check boxes rather than
     * this field to detect a missing choice.
     */
    int gender = 22;
    /**
     * Set true in initViews so the password focus listener ignores its first focus change, such as
     * one caused by the requestFocus at the end of initViews, instead of validating an untouched
     * field.
     */
    boolean skipFocusCheck = false;
    /**
     * Gates the titleBarHelper.onRegisterSuccess call after a successful registration.
     */
    private boolean fromFlexoWeb = false;
    private FlexoWebHelper titleBarHelper;
    /**
     * Passed with the img_01 image to showProgress and hideProgress around the registration
     * request.
     */
    Button submitButton4;
    public static int retryLimit = 3;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.kg_reg_mobile_complete_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onCreateView, because initViews looks up views by id and reads the
        // fragment arguments.
        initViews();
        //设置背景
        findViewById(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
        //返回按钮
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起虚拟键盘
                hideSoftInput(passwordInput.getEditText());
                // The keyboard is hidden first so it does not stay open after the page closes.
                finish();
            }
        });
        toastSuppressed = true;
        toastCountdown = 0;

        ServiceStopHelper.submit(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_USERINFO_LOGINPAGE));
    }

    private void initViews() {
        skipFocusCheck = true;
        setTitleText("填写资料");
        //右上角圆圈的叉
        showCloseButton();
        
        // getArguments() must not be null here. A missing key yields null, which is then passed to
        // register as is.
        phoneNumber = getArguments().getString(phoneKey);
        captchaCode = getArguments().getString(captchaKey);
        //输入框
        passwordInput = (KGInputEditText)findViewById(R.id.kg_reg_mobile_pwd);
        nicknameInput = (KGInputEditText)findViewById(R.id.kg_reg_mobile_nickname);
        //性别选择框
        maleCheckBox = (CheckBox)findViewById(R.id.kg_reg_complete_man);
        femaleCheckBox = (CheckBox)findViewById(R.id.kg_reg_complete_woman);
        //完成注册的按钮
        submitButton4 = (Button)findViewById(R.id.kg_reg_complete);
        //男、女文字
        maleLabel = (TextView)findViewById(R.id.kg_reg_complete_man_txt);
        femaleLabel = (TextView)findViewById(R.id.kg_reg_complete_woman_txt);
        /**
         * 这个是两个控件的监听事件，控制男士和女士两个选择框的互斥
         * 男，女的逻辑一样，这里就只写一个逻辑了
         */
        //男的选择款-选中会触发
        maleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//如果选中了男
                    hideTip();//隐藏提示
                    // Unchecking the other box fires that box's own listener, whose else branch
                    // greys its label and runs validateInput(false).
                    femaleCheckBox.setChecked(!isChecked);//另一个（女）置为没选中状态
                    gender = 1;//1代表男
                    //设置字体颜色（选中）
                    maleLabel.setTextColor(Color.parseColor("#333333"));
                } else { //如果没选中男
                    //反之，字体并非选中了
                    maleLabel.setTextColor(Color.parseColor("#bbbbbb"));
                }
                hideSoftInput(maleLabel);
                // Passing false only shows the first failing rule's message and never starts
                // registration, so changing gender while fields are incomplete surfaces their
                // error.
                validateInput(false);//验证输入
            }
        });
        //女的也一样
        femaleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    hideTip();
                    // Example: tapping female while male is checked first unchecks male, whose
                    // listener greys maleLabel and validates, then sets gender to 0 and darkens
                    // femaleLabel.
                    maleCheckBox.setChecked(!isChecked);
                    gender = 0;
                    femaleLabel.setTextColor(Color.parseColor("#333333"));
                } else {
                    femaleLabel.setTextColor(Color.parseColor("#bbbbbb"));
                }
                hideSoftInput(femaleLabel);
                validateInput(false);
            }
        });
        //点击文字触发女单选按钮
        femaleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box, so tapping the label of an already checked box
                // unchecks it; the click is reported either way.
                femaleCheckBox.performClick();
                ServiceStopHelper.submit(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_USERINFO_GIRL_LOGINPAGE));
            }
        });
        //点击文字触发男单选按钮
        maleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleCheckBox.performClick();
                ServiceStopHelper.submit(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_USERINFO_BOY_LOGINPAGE));
            }
        });
        //注册按钮
        submitButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the click returns before any statistics are reported or validation
                // runs.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {//如果网络连接不可用
                	showMessageRes(R.string.kg_no_network);
                    return;
                }
                //统计的反馈
                StatisticsReporter.report(new RegisterStepTask(6));
                ServiceStopHelper.submit(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_USERINFO_CONFIRM_LOGINPAGE));
                // true makes validateInput call startToastTimer once every rule passes.
                validateInput(true);//验证输入
            }
        });
        //password的监听
        passwordInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                //首次焦点变化不做检查
                if (skipFocusCheck) {
                    skipFocusCheck = false;
                    return;
                }
                //如果文本框内容为空，什么都不执行
                if ( TextUtils.isEmpty(passwordInput.getText()) ){
                    return;
                }
                //如果密码个数大于16 或者 小于6个，显示错误格式
                if ( passwordInput.getText().length() > 16 || passwordInput.getText().length() < 6 ) {
                    showMessageRes(R.string.kg_reg_toast_pwd_err);
                    return;
                }
                //如果密码格式错了，或者是有特殊字符，提示错误
                if (containsIllegalChars(passwordInput.getText()) || InputCheckUtil.hasInvalidChars(passwordInput.getText())) {
                    showMessageRes(R.string.kg_reg_toast_pws_err_chart);
                }
            }
        });
        passwordInput.setPassword(false);
        /**
         * 输入框的文本内容发生改变的事件监听
         */
        passwordInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(String s) {
                // Each edit recomputes the state from scratch, so the background and tip follow
                // the current text. Empty clears both, a wrong length or bad character sets the
                // red background, and a valid password clears it.
                if (TextUtils.isEmpty(passwordInput.getText())) {
                    passwordInput.hideClearButton();//删除红叉
                    passwordInput.setErrorBackground(false);

                    hideTip();

                }else {
                    //显示右边的红叉
                    passwordInput.showClearButton();

                    //不符合格式
                    if ( passwordInput.getText().length() > 16 || passwordInput.getText().length() < 6 ) {
                        showMessageRes(R.string.kg_reg_toast_pwd_err);
                        passwordInput.setErrorBackground(true);
                    }else
                        //有特殊字符，不符合格式
                    if ( containsIllegalChars(passwordInput.getText()) || InputCheckUtil.hasInvalidChars(passwordInput.getText()) ) {
                        showMessageRes(R.string.kg_reg_toast_pws_err_chart);
                        passwordInput.setErrorBackground(true);
                    }else {//符合格式
                        passwordInput.setErrorBackground(false);
                        hideTip();//隐藏提示语句（感叹号那种）
                    }

                }

            }
        });



        nicknameInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                //如果昵称文本框内容为空，什么都不执行
                if ( TextUtils.isEmpty(nicknameInput.getText()) ) {
                    return;
                }
                //如果长度大于20或小于4，则提示格式错误
                if ( nicknameInput.getText().length() > 20 || nicknameInput.getText().length() < 4 ) {
                    showMessageRes(R.string.kg_reg_toast_nickname_err);
                    return;
                }

            }
        });
        //昵称长度的限制
        nicknameInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(String s) {
                //输入昵称为空
                if ( TextUtils.isEmpty(s) ) {
                    //取消昵称框的报错背景
                    nicknameInput.setErrorBackground(false);
                    hideTip();
                }
                else {//昵称不为空
                    //长度不合要求
                    if ( s.length() > 20 || s.length() < 4 ) {
                        showMessageRes(R.string.kg_reg_toast_nickname_err);
                        nicknameInput.setErrorBackground(true);
                    }
                    else {
                        nicknameInput.setErrorBackground(false);
                        hideTip();//隐藏提示符
                    }
                }
            }
        });



        // Focus is requested now, but the keyboard opens 500 ms later from the Timer's background
        // thread.
        passwordInput.getEditText().requestFocus(); //得到焦点
        final Timer keyboardTimer = new Timer();
        keyboardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own Timer so the timer thread ends after this single run.
                keyboardTimer.cancel();
                showSoftInput(passwordInput.getEditText());
            }
        }, 500);//0.5秒后自动弹出输入框

    }

    /**
     * 这个验证可以仔细看一下，因为这个验证在方法里面进行了完整性验证
     * 而且还有提示语句的设置
     * @param complete 验证通过后是否开始注册
     */
    private void validateInput(boolean complete) {
        //如果输入框获得焦点
        if ( passwordInput.getEditText().isFocused() ) {
            //如果输入内容为空
            if ( TextUtils.isEmpty(passwordInput.getText()) ) {
                // While the password field has focus, its rules run before the nickname's, so the
                // message matches the field being edited. Each failure shows its message, focuses
                // the field, marks it red and returns, leaving later rules unchecked.
                showMessageRes(R.string.kg_reg_toast_pwd_err);

                passwordInput.getEditText().requestFocus();
                passwordInput.setErrorBackground(true);
                return;
            }
            //如果nick名字为空
            if ( TextUtils.isEmpty(nicknameInput.getText()) ) {
                showMessageRes(R.string.kg_reg_toast_no_nickname);

                nicknameInput.getEditText().requestFocus();
                nicknameInput.setErrorBackground(true);
                return;
            }
            //密码长度不合要求
            if ( InputCheckUtil.getTextLength(passwordInput.getText()) > 16
                    || InputCheckUtil.getTextLength(passwordInput.getText()) < 6 ) {
                // Here the 6 to 16 bounds are counted with InputCheckUtil.getTextLength, not
                // String.length.
                showMessageRes(R.string.kg_reg_toast_pwd_err);

                passwordInput.getEditText().requestFocus();
                passwordInput.setErrorBackground(true);
                return;
            }
            //密码有非法字符
            if ( containsIllegalChars(passwordInput.getText()) ) {
                showMessageRes(R.string.kg_reg_toast_pws_err_chart);

                passwordInput.getEditText().requestFocus();
                passwordInput.setErrorBackground(true);
                return;
            }
        }
        //nickname获得焦点
        if ( nicknameInput.getEditText().isFocused() ) {
            //长度不合要求
            if ( InputCheckUtil.getTextLength(nicknameInput.getText()) > 20
                    || InputCheckUtil.getTextLength(nicknameInput.getText()) < 4 ) {
                // Nickname bounds 4 to 20, also counted with getTextLength.
                showMessageRes(R.string.kg_reg_toast_nickname_err);

                // Reached only when the nickname field has focus and the password block did not
                // already return.
                nicknameInput.getEditText().requestFocus();
                nicknameInput.setErrorBackground(true);
                return;
            }
        }
        //输入为空
        if ( TextUtils.isEmpty(passwordInput.getText()) ) {
            // From here the same rules run regardless of focus, so a submit with focus elsewhere
            // is still fully checked. For example, with both fields empty only the password
            // message appears; the nickname message shows on the next attempt, after a password is
            // typed.
            showMessageRes(R.string.kg_reg_toast_pwd_err);

            passwordInput.getEditText().requestFocus();
            passwordInput.setErrorBackground(true);
            return;
        }
        //昵称为空
        if ( TextUtils.isEmpty(nicknameInput.getText()) ) {
            showMessageRes(R.string.kg_reg_toast_no_nickname);

            nicknameInput.getEditText().requestFocus();
            nicknameInput.setErrorBackground(true);
            return;
        }
        //------------------------以上的验证和上面的验证一样-----------------------------------//
        if ( InputCheckUtil.getTextLength(passwordInput.getText()) > 16
                || InputCheckUtil.getTextLength(passwordInput.getText()) < 6 ) {
            showMessageRes(R.string.kg_reg_toast_pwd_err);

            passwordInput.getEditText().requestFocus();
            passwordInput.setErrorBackground(true);
            return;
        }

        if ( containsIllegalChars(passwordInput.getText()) || InputCheckUtil.hasInvalidChars(passwordInput.getText()) ) {
            passwordInput.getEditText().requestFocus();
            showMessageRes(R.string.kg_reg_toast_pws_err_chart);
            passwordInput.setErrorBackground(true);
            return;
        }
        //如果nickname长度不合符要求
        if ( InputCheckUtil.getTextLength(nicknameInput.getText()) > 20
                || InputCheckUtil.getTextLength(nicknameInput.getText()) < 4 ) {
            showMessageRes(R.string.kg_reg_toast_nickname_err);

            nicknameInput.getEditText().requestFocus();
            nicknameInput.setErrorBackground(true);
            return;
        }

        //男士，女士都没选择
        if ( !maleCheckBox.isChecked() && !femaleCheckBox.isChecked() && (gender != 0 || gender != 1) ) {
            // Reached only after all text rules pass. The message appears when neither box is
            // checked, whatever value gender holds.
            showMessageRes(R.string.kg_reg_toast_no_sex);
            return;
        }
        //如果是完成整个注册
        if ( complete ) {
            // Only the register button passes true, so the gender and text listeners never start a
            // request.
            startToastTimer();
        }

    }

    /**
     * 注册开始的逻辑
     */
    protected void startToastTimer() {
    	
    	
        // The network call runs on a new thread, off the main thread. Results reach the UI through
        // toastHandler messages and the post and progress helpers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //进度栏
                postProgressText(getString(R.string.register_loading));
                showProgress((ImageView)findViewById(R.id.img_01), submitButton4);


                RegUserProtocol regUserProtocol = new RegUserProtocol();
                RegisterRecord record = new RegisterRecord();
                // The record is submitted as a result task on success, and on status 0 with the
                // server's error code; null and other statuses submit nothing.
                record.setRegisterType(2);
                //注册结果
                UserData regResult = regUserProtocol.register(phoneNumber, gender, passwordInput.getText(), nicknameInput.getText(), captchaCode);
                //返回注册结果为空
                if ( regResult == null ) {
                    // removeMessages clears any still-queued copy of a code before posting it
                    // again, so repeated submits do not stack the same toast.
                    toastHandler.removeMessages(2);
                    toastHandler.sendEmptyMessage(2);//发送连接失败

                    // A null result is handled as a connection failure with message 2, and the
                    // progress display is hidden here.
                    hideProgress((ImageView)findViewById(R.id.img_01), submitButton4); //隐藏进度栏（注册中的那个小图标）
                    postDismissProgress();
                }
                else if ( regResult.getStatus() == 1 ) {//注册状态是1，代表用户填写资料成功
                    // The returned UserData is stored before the success message is posted.
                    setUserData(regResult);

                    toastHandler.removeMessages(0);
                    toastHandler.sendEmptyMessage(0);//发送注册成功的消息

                    //如果来自内嵌页
                    if(getActivity() != null && getActivity().getIntent() != null && fromFlexoWeb){
                    	        
                            LogUtil.debug("DevTag","内嵌页注册成功");
                            titleBarHelper.onRegisterSuccess(getActivity().getIntent().getStringExtra("title_from_flexoweb_key"));
                    }
                    
                    StatisticsReporter.report(new RegisterStepTask(7));
                    ServiceStopHelper.submit(new RegisterResultTask(getActivity(), record));
                }
                //失败
                else if ( regResult.getStatus() == 0 ) {

                    // Each listed server error code maps to its own handler message code. Unlisted
                    // codes fall through to message 1 when the server sent no text, or to 101
                    // carrying that text.
                    if ( regResult.getErrorCode() == 30710 || regResult.getErrorCode() == 30501 ) {
                        toastHandler.removeMessages(9);
                        toastHandler.sendEmptyMessage(9);
                    }

                    else if ( regResult.getErrorCode() == 30711 ) {
                        toastHandler.removeMessages(13);
                        toastHandler.sendEmptyMessage(13);
                    }
                    else if ( regResult.getErrorCode() == 30712 || regResult.getErrorCode() == 20010) {
                        // Codes 30712 and 20010 post message 14 with the phone number as obj. It
                        // is built as a new Message and sent without first removing pending ones.
                        Message msg = new Message();
                        msg.what = 14;
                        msg.obj = phoneNumber;
                        toastHandler.sendMessage(msg);
                    }
                    else if ( regResult.getErrorCode() == 30713 ) {
                        toastHandler.removeMessages(102);
                        toastHandler.sendEmptyMessage(102);
                    }
                    else if ( regResult.getErrorCode() == 20020 ){
                        toastHandler.removeMessages(19);
                        toastHandler.sendEmptyMessage(19);
                    }
                    else if ( regResult.getErrorCode() == 30714 ){
                        toastHandler.removeMessages(16);
                        toastHandler.sendEmptyMessage(16);
                    }
                    else if ( regResult.getErrorCode() == 30715 ){
                        toastHandler.removeMessages(15);
                        toastHandler.sendEmptyMessage(15);
                    }
                    else if ( regResult.getErrorCode() == 20022 ){
                        toastHandler.removeMessages(20);
                        toastHandler.sendEmptyMessage(20);
                    }
                    else if ( TextUtils.isEmpty(regResult.getMessage()) ) {
                        toastHandler.removeMessages(1);
                        toastHandler.sendEmptyMessage(1);
                    }
                    else {
                        toastHandler.obtainMessage(101, regResult.getMessage()).sendToTarget();
                    }

                    record.setErrorCode(regResult.getErrorCode());
                    ServiceStopHelper.submit(new RegisterResultTask(getActivity(), record));
                }
                //未知状态，按连接失败处理
                else {
                    // Any status other than 0 or 1 is treated like a null result.
                    toastHandler.removeMessages(2);
                    toastHandler.sendEmptyMessage(2);
                }

                // Runs after every branch, so the progress display ends whatever the outcome.
                postDismissProgress();
                //最后隐藏进度条
                hideProgress((ImageView)findViewById(R.id.img_01), submitButton4);
            }
        }).start();
    }

}
