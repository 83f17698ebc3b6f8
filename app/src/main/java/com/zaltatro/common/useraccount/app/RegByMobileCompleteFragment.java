/*
 * Collects a password, nickname and gender, and registers them together with the phone and code
 * received as arguments. initViews binds the views and adds listeners that check each field as it
 * is typed or loses focus. checkInput applies the full rule set, and only a call from the submit
 * button lets it reach doRegister. doRegister makes the network call on a new thread and turns the
 * result into mainHandler messages, reporting statistics along the way. The gender, skipPwdCheck
 * and field values are shared by the listeners and these methods.
 */
package com.zaltatro.common.useraccount.app;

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

import com.zaltatro.common.R;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.event.ClickEvent;
import com.zaltatro.common.statistics.event.task.ClickEventTask;
import com.zaltatro.common.statistics.event.task.RegisterResultTask;
import com.zaltatro.common.statistics.record.RegisterRecord;
import com.zaltatro.common.statistics.step.RegisterStepTask;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.protocol.RegUserProtocol;
import com.zaltatro.common.useraccount.utils.InputCheckUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.web.FlexoWebHelper;

import java.util.Timer;
import java.util.TimerTask;

public class RegByMobileCompleteFragment extends RegBaseFragment {
	public static int completeStep = 3;
	
	KGInputEditText passwordInput;
	KGInputEditText nicknameInput;
	CheckBox manCheckBox;
	CheckBox womanCheckBox;
	TextView manLabel;
	TextView womanLabel;
	Button submitButton2;
	String phone;
	String verifyCode;
	/**
	 * Starts at 22, which neither checkbox sets: checking the man box sets 1 and the woman box
	 * sets 0. The register call receives whatever value is current.
	 */
	int gender = 22;
	/**
	 * initViews sets this true, so the first focus change on the password field shows no toast and
	 * clears the flag. Every later focus change runs the check.
	 */
	boolean skipPwdCheck = false;
	private FlexoWebHelper flexoWebHelper;
	/**
	 * Read from the host intent's from_flexoweb_key extra. When true, a successful registration
	 * also notifies flexoWebHelper with the intent's title_from_flexoweb_key extra.
	 */
	private boolean fromFlexoWeb = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_reg_mobile_complete_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		flexoWebHelper = new FlexoWebHelper(getActivity());
		fromFlexoWeb = getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("from_flexoweb_key", false);
		findViewSafe(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
		
		// The keyboard is hidden before finishing, so the keyboard opened for the password does
		// not stay up after this screen closes.
		getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(passwordInput.getEditText());
				finish();
			}
		});
        
		toastPaused = true;
		toastCountdown = 0;
		ServiceStopHelper.execute(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_USERINFO_LOGINPAGE));
	}


	private void initViews() {
		skipPwdCheck = true;
		setTitleText("填写资料");
		setCloseIcon();
		// Both values come from the completion activity's extras. If a key is missing, getString
		// yields null, and that null is sent unchanged to the register call.
		phone = getArguments().getString(phoneExtraKey);
		verifyCode = getArguments().getString(captchaExtraKey);
		passwordInput = (KGInputEditText) findViewSafe(R.id.kg_reg_mobile_pwd);
		nicknameInput = (KGInputEditText) findViewSafe(R.id.kg_reg_mobile_nickname);
		manCheckBox = (CheckBox) findViewSafe(R.id.kg_reg_complete_man);
		womanCheckBox = (CheckBox) findViewSafe(R.id.kg_reg_complete_woman);
		submitButton2 = (Button) findViewSafe(R.id.kg_reg_complete);
		manLabel =  (TextView) findViewSafe(R.id.kg_reg_complete_man_txt);
		womanLabel = (TextView) findViewSafe(R.id.kg_reg_complete_woman_txt);
		
		// Checking one box unchecks the other, so at most one gender is checked. Example: checking
		// man sets gender to 1, and setChecked(false) on woman runs its listener, which only greys
		// its label. Every change reruns checkInput(false), which validates but never registers.
		manCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					hideToast();
					womanCheckBox.setChecked(!isChecked);
					gender = 1;
					manLabel.setTextColor(Color.parseColor("#333333"));
				}else{
					manLabel.setTextColor(Color.parseColor("#bbbbbb"));
				}
				hideKeyboard(manLabel);
				checkInput(false);
			}
		});
		womanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					hideToast();
					manCheckBox.setChecked(!isChecked);
					gender = 0;
					womanLabel.setTextColor(Color.parseColor("#333333"));
				}else{
					womanLabel.setTextColor(Color.parseColor("#bbbbbb"));
				}
				hideKeyboard(womanLabel);
				checkInput(false);
				
			}
		});
		// performClick toggles the box and fires its change listener, so tapping a label works
		// like tapping its box. The click is then logged.
		womanLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				womanCheckBox.performClick();
				ServiceStopHelper.execute(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_USERINFO_GIRL_LOGINPAGE));
			}
		});
		manLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manCheckBox.performClick();
				ServiceStopHelper.execute(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_USERINFO_BOY_LOGINPAGE));
			}
		});
		// With no network, only a toast appears. Otherwise the step and click are reported before
		// validation, so they are logged even when checkInput then rejects the input.
		submitButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetworkUtil.isNetworkAvailable(getActivity())){
					showToastResVisible(R.string.kg_no_network);
				}else{
					StatisticsReporter.report(new RegisterStepTask(6));
					
					ServiceStopHelper.execute(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_USERINFO_CONFIRM_LOGINPAGE));
					checkInput(true);
				}
			}
		});
		
		//焦点改变时
	    passwordInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {
			@Override
			public void onFocusChanged(View v, boolean hasFocus) {
				if(skipPwdCheck){
					skipPwdCheck = false;
					return;
				}
				// Only a non-empty password is judged here. Its length must be 6 to 16 by
				// String.length, so 5 or 17 characters shows the length toast. A valid length is
				// then checked by both containsIllegalChars and InputCheckUtil.hasInvalidChars.
				if(!TextUtils.isEmpty(passwordInput.getText())){
					if(passwordInput.getText().length() > 16 || passwordInput.getText().length() < 6)
						showToastResVisible(R.string.kg_reg_toast_pwd_err);
					else if(containsIllegalChars(passwordInput.getText()) || InputCheckUtil.hasInvalidChars(passwordInput.getText()))  
						showToastResVisible(R.string.kg_reg_toast_pws_err_chart);
				}
			}
		});
	    passwordInput.setPassword(false);
		passwordInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {
				@Override
				public void onTextChanged(String str) {
					// Applies the same rules on every edit and also sets the clear icon and error
					// background. Emptying the field hides the icon, clears the error look and
					// hides any toast.
					if(!TextUtils.isEmpty(passwordInput.getText())){
						passwordInput.showClearIcon();
						if(passwordInput.getText().length() > 16 || passwordInput.getText().length() < 6) {
							showToastResVisible(R.string.kg_reg_toast_pwd_err);
							passwordInput.setErrorBackground(true);
						}
						else if(containsIllegalChars(passwordInput.getText()) || InputCheckUtil.hasInvalidChars(passwordInput.getText())){
							showToastResVisible(R.string.kg_reg_toast_pws_err_chart);
							passwordInput.setErrorBackground(true);
						}
						else{
							passwordInput.setErrorBackground(false);
							hideToast();
						}
					}else{
						passwordInput.hideClearIcon();
						passwordInput.setErrorBackground(false);
						hideToast();
					}
				}
		});

		nicknameInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {
			@Override
			public void onFocusChanged(View v, boolean hasFocus) {
				// A non-empty nickname must be 4 to 20 characters by String.length, so 3
				// characters shows the error. An empty nickname is left to checkInput.
				if(!TextUtils.isEmpty(nicknameInput.getText()) && (nicknameInput.getText().length() > 20 || nicknameInput.getText().length() < 4))
					showToastResVisible(R.string.kg_reg_toast_nickname_err);
			}
		});
		nicknameInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {
			@Override
			public void onTextChanged(String str) {
				if(!TextUtils.isEmpty(str)){
					if(str.length() > 20 || str.length() < 4) {
						showToastResVisible(R.string.kg_reg_toast_nickname_err);
						nicknameInput.setErrorBackground(true);
					}
					else{
						nicknameInput.setErrorBackground(false);
						hideToast();
					}
				}else{
					nicknameInput.setErrorBackground(false);
					hideToast();
				}
			}
		});
		// Focus moves to the password field at once. The one-shot Timer shows the keyboard after
		// 500 ms and then cancels itself, which ends the Timer's thread.
		passwordInput.getEditText().requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				showKeyboard(passwordInput.getEditText());
				timer.cancel();
			}
		}, 500);
	}
	
	/**
	 * Stops at the first failure, showing its toast, focusing that field and giving it the error
	 * background. The focused field is checked first. With the password focused, it requires a
	 * password, then a nickname, then a password length of 6 to 16, then no illegal characters.
	 * With the nickname focused, it requires a nickname length of 4 to 20. A full pass then
	 * follows: password present, nickname present, password length, password characters, nickname
	 * length, and a gender toast when neither box is checked. Lengths here use
	 * InputCheckUtil.getTextLength.
	 */
	private void checkInput(boolean checkBounds){
		if(passwordInput.getEditText().isFocused()){
			if(TextUtils.isEmpty(passwordInput.getText())) {
				showToastResVisible(R.string.kg_reg_toast_pwd_err);
				passwordInput.getEditText().requestFocus();
				passwordInput.setErrorBackground(true);
				return;
			}
			if(TextUtils.isEmpty(nicknameInput.getText())) {
				showToastResVisible(R.string.kg_reg_toast_no_nickname);
				nicknameInput.getEditText().requestFocus();
				nicknameInput.setErrorBackground(true);
				return;
			}
			if(InputCheckUtil.getTextLength(passwordInput.getText()) > 16 || InputCheckUtil.getTextLength(passwordInput.getText()) < 6) {
				showToastResVisible(R.string.kg_reg_toast_pwd_err);
				passwordInput.getEditText().requestFocus();
				passwordInput.setErrorBackground(true);
				return;
			}
			if(containsIllegalChars(passwordInput.getText())){
				showToastResVisible(R.string.kg_reg_toast_pws_err_chart);
				passwordInput.getEditText().requestFocus();
				passwordInput.setErrorBackground(true);
				return;
			}
		}
		if(nicknameInput.getEditText().isFocused()){
			if(InputCheckUtil.getTextLength(nicknameInput.getText()) > 20 || InputCheckUtil.getTextLength(nicknameInput.getText()) < 4) {
				showToastResVisible(R.string.kg_reg_toast_nickname_err);
				nicknameInput.getEditText().requestFocus();
				nicknameInput.setErrorBackground(true);
				return;
			}
		}
		if(TextUtils.isEmpty(passwordInput.getText())) {
			showToastResVisible(R.string.kg_reg_toast_pwd_err);
			passwordInput.getEditText().requestFocus();
			passwordInput.setErrorBackground(true);
		}else if(TextUtils.isEmpty(nicknameInput.getText())) {
			showToastResVisible(R.string.kg_reg_toast_no_nickname);
			nicknameInput.getEditText().requestFocus();
			nicknameInput.setErrorBackground(true);
		}else if(InputCheckUtil.getTextLength(passwordInput.getText()) > 16|| InputCheckUtil.getTextLength(passwordInput.getText()) < 6) {
			showToastResVisible(R.string.kg_reg_toast_pwd_err);
			passwordInput.getEditText().requestFocus();
			passwordInput.setErrorBackground(true);
		}
		else{
			if(containsIllegalChars(passwordInput.getText()) || InputCheckUtil.hasInvalidChars(passwordInput.getText())){
				passwordInput.getEditText().requestFocus();
				showToastResVisible(R.string.kg_reg_toast_pws_err_chart);
				passwordInput.setErrorBackground(true);
				return;
			}
			if(InputCheckUtil.getTextLength(nicknameInput.getText()) > 20 || InputCheckUtil.getTextLength(nicknameInput.getText()) < 4) {
				showToastResVisible(R.string.kg_reg_toast_nickname_err);
				nicknameInput.getEditText().requestFocus();
				nicknameInput.setErrorBackground(true);
				return;
			}
			if(!manCheckBox.isChecked() && !womanCheckBox.isChecked() && (gender != 0 || gender != 1)){
				showToastResVisible(R.string.kg_reg_toast_no_sex);
			}
			else if(checkBounds){
				doRegister();
			}
		}
	}
	
	// Registers on a background thread and reports the result through mainHandler
	protected void doRegister() {
	     // The protocol call blocks, so the whole exchange runs off the calling thread. Every
	     // outcome clears the progress state set at the start with postProgressText and
	     // showRegistering.
	     new Thread(new Runnable(){
	    	@Override
		 	public void run() {
				postProgressText(getString(R.string.register_loading));
				showRegistering((ImageView) findViewSafe(R.id.img_01), submitButton2);
				RegUserProtocol regUserProtocol = new RegUserProtocol();
				// The record goes out through RegisterResultTask on success and on a status-0
				// failure, where the server's error code is added first.
				RegisterRecord record = new RegisterRecord();
				record.setRegisterType(2);
				// Sends the argument phone and code with the current gender and field text. A null
				// result posts message 2, the same message as an unknown status.
				UserData userData = regUserProtocol.register(phone, gender, passwordInput.getText(), nicknameInput.getText(), verifyCode);
				if(userData == null){
					// Removing pending messages of the same kind before sending keeps at most one
					// of that kind in the queue.
					mainHandler.removeMessages(2);
					mainHandler.sendEmptyMessage(2);
					hideRegistering((ImageView) findViewSafe(R.id.img_01), submitButton2);
					postHideProgress();
				}else{
					// Status 1 stores the user with setCurrentUser and then posts message 0. The
					// web helper is notified only when the host intent exists and fromFlexoWeb is
					// true. Step 7 and the result record are reported afterwards.
					if(userData.getStatus() == 1){
						setCurrentUser(userData);
						
						mainHandler.removeMessages(0);
						mainHandler.sendEmptyMessage(0);
						
						if (getActivity() != null && getActivity().getIntent() != null) {
							if (fromFlexoWeb) {
								LogUtil.debug("DevUser", "内嵌页注册成功");
								flexoWebHelper.onRegisterSuccess(getActivity().getIntent().getStringExtra("title_from_flexoweb_key"));
							}
						}

						StatisticsReporter.report(new RegisterStepTask(7));
						
				        ServiceStopHelper.execute(new RegisterResultTask(getActivity(), record));
					}else if(userData.getStatus() == 0){
						if(userData.getErrorCode() == 30710 || userData.getErrorCode() == 30501){
							mainHandler.removeMessages(9);
							mainHandler.sendEmptyMessage(9);
						}else if(userData.getErrorCode() == 30711){
							mainHandler.removeMessages(13);
							mainHandler.sendEmptyMessage(13);
						}else if(userData.getErrorCode() == 30712 || userData.getErrorCode() == 20010){
							// This case alone builds a fresh Message, without clearing pending
							// ones, and carries the phone as its obj.
							Message msg = new Message();
							msg.what = 14;
							msg.obj = phone;
							mainHandler.sendMessage(msg);
						}else if(userData.getErrorCode() == 30713){
							mainHandler.removeMessages(102);
							mainHandler.sendEmptyMessage(102);
						}else if(userData.getErrorCode() == 20020){
							mainHandler.removeMessages(19);
							mainHandler.sendEmptyMessage(19);
						}else if(userData.getErrorCode() == 30714){
							mainHandler.removeMessages(16);
							mainHandler.sendEmptyMessage(16);
						}else if(userData.getErrorCode() == 30715){
							mainHandler.removeMessages(15);
							mainHandler.sendEmptyMessage(15);
						}else if(userData.getErrorCode() == 20022){
							mainHandler.removeMessages(20);
			            	mainHandler.sendEmptyMessage(20);
						}else {
							if(TextUtils.isEmpty(userData.getMessage())){
								mainHandler.removeMessages(1);
								mainHandler.sendEmptyMessage(1);
							}else{
								mainHandler.obtainMessage(101,userData.getMessage()).sendToTarget();
							}
						}
						record.setErrorCode(userData.getErrorCode());
				        ServiceStopHelper.execute(new RegisterResultTask(getActivity(), record));
					}else{
						mainHandler.removeMessages(2);
						mainHandler.sendEmptyMessage(2);
					}
					postHideProgress();
					hideRegistering((ImageView) findViewSafe(R.id.img_01), submitButton2);
				}
	    	}
		}).start();
	 }
	
	
}
