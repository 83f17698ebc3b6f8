/*
 * Screen for changing the logged-in user's password from the current one to a new one. Both inputs
 * are checked live on each edit and again on focus loss: non-empty, 6 to 16 characters, and
 * passing hasIllegalChar. The submit button re-checks before queuing one UPDATE_PASSWORD message
 * on updateHandler, which calls UpdatePasswordProtocol.updatePassword and routes its status to
 * resultHandler. resultHandler either broadcasts a modify-success intent flagged
 * is_modify_password and finishes, or picks an error message. Message text is written into an
 * inline toastView looked up in onResume.
 */
package com.zaltatro.common.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.R;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.app.CommonBaseAccountFragment;
import com.zaltatro.common.useraccount.protocol.UpdatePasswordProtocol;
import com.zaltatro.common.useraccount.utils.PasswordUtils;

import java.util.Timer;
import java.util.TimerTask;

public class UserInfoModifyPassWordFragment extends CommonBaseAccountFragment{
	
	private KGInputEditText oldPasswordInput;
	private KGInputEditText  newPasswordInput;
	private Button submitButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_userinfo_modify_password_fragment, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		findViewSafe(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
		getBackButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 隐藏虚拟键盘
				hideKeyboard(oldPasswordInput.getEditText());
				finish();
			}
		});
		// One-shot: after 500 ms the task cancels its own timer and toggles the soft keyboard,
		// unless the fragment has lost its activity.
		final Timer keyboardTimer = new Timer();
		keyboardTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				keyboardTimer.cancel();
				Context context = getActivity();
				if (context == null) {
					return;
				}
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
		
		// Handlers are created after initViews wires the submit button. Clicks arrive only after
		// this method returns, so updateHandler is set by then.
		updateHandler= new UpdatePasswordHandler(getLooper());
		resultHandler = new PasswordResultHandler();
	}
	
	/**
	 * Inline message view, null until onResume finds it. The toast overrides below swallow the
	 * NullPointerException, so any message shown before then is dropped.
	 */
	TextView toastView;

	@Override
	public void onResume() {
		super.onResume();
		
		// A failed lookup is ignored and leaves toastView as it was.
		try {
			toastView = (TextView) findViewSafe(R.id.toast_tv2);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Writes the resource text into toastView and makes it visible; a null toastView is silently
	 * ignored.
	 */
	@Override
	public void showToast(int rGstring){
		try{
			toastView.setText(KGCommonApplication.getContext().getResources().getString(rGstring));
			toastView.setVisibility(View.VISIBLE);
		}catch (NullPointerException e) {
		}
	}
	
	@Override
	public void showCustomToast(String s)
	{
		try{
			toastView.setText(s);
			toastView.setVisibility(View.VISIBLE);
		}catch (NullPointerException e) {
		}
	}

	@Override
	public void hideToast()
	{
		try{
			// toastCountdown is set before the view is touched, so it changes even when toastView is
			// null.
			toastCountdown = 1;
			toastView.setVisibility(View.GONE);
		}catch (NullPointerException e) {
		}
	}

	private void initViews(){
		setTitleText(getString(R.string.kg_userinfo_modify_pwd_title));
		setBackIcon();
		oldPasswordInput = (KGInputEditText) findViewSafe(R.id.userinfo_current_pwd_edit);
		newPasswordInput = (KGInputEditText) findViewSafe(R.id.userinfo_new_pwd_edit);
		submitButton = (Button) findViewSafe(R.id.usering_modify_pwd_btn);
		
		
		oldPasswordInput.getEditText().requestFocus();
		oldPasswordInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only on focus loss and checks empty, then length outside 6..16, then
				// hasIllegalChar, showing the first failing message. For example, "abc12" (5
				// chars) gets kg_reg_toast_pwd_err.
				if(!hasFocus){
					if(TextUtils.isEmpty(oldPasswordInput.getText())){
						showToast(R.string.kg_userinfo_modify_pwd_curr_hint);
						return;
					}
					else if(oldPasswordInput.getText().length()>16||oldPasswordInput.getText().length()<6){
						showToast(R.string.kg_reg_toast_pwd_err);
						return;
					}
					if(hasIllegalChar(oldPasswordInput.getText())){
						showToast(R.string.kg_userinfo_modify_pwd_err_char);
						return;
					}
				}
			}
		});

		oldPasswordInput.setPassword(false);
		
		oldPasswordInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {
			
			@Override
			public void onTextChanged(String s) {
				// Live check on each edit: length first, then hasIllegalChar or
				// PasswordUtils.containsSpecialChar, with an error background on failure. A
				// passing or empty value clears the background and hides the message.
				if (!TextUtils.isEmpty(s)) {
					oldPasswordInput.showClearButton();
					
					if (s.length() >16 || s.length()<6) {
						showToast(R.string.kg_reg_toast_pwd_err);
						oldPasswordInput.setErrorBackground(true);
					}else if(hasIllegalChar(s) || PasswordUtils.containsSpecialChar(s)){
						showToast(R.string.kg_reg_toast_pws_err_chart);
						oldPasswordInput.setErrorBackground(true);
					}else{
						oldPasswordInput.setErrorBackground(false);
						hideToast();
					}	
					
				}else{
					oldPasswordInput.hideClearButton();
					oldPasswordInput.setErrorBackground(false);
					hideToast();					
				}
			}
		});
		
		// Same focus-loss checks as the current-password field, but with the new-password hint for
		// an empty value.
		newPasswordInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(TextUtils.isEmpty(newPasswordInput.getText())){
						showToast(R.string.kg_userinfo_modify_pwd_new_hint);
						return;
					}
					else if(newPasswordInput.getText().length()>16||newPasswordInput.getText().length()<6){
						showToast(R.string.kg_reg_toast_pwd_err);
						return;
					}
					if(hasIllegalChar(newPasswordInput.getText())){
						showToast(R.string.kg_userinfo_modify_pwd_err_char);
						return;
					}
				}
			}
		});

		newPasswordInput.setPassword(false);
		
		// Mirrors the current-password live check. For example, a 17-character value fails the
		// length test before any character test runs.
		newPasswordInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {
			
			@Override
			public void onTextChanged(String s) {
				if (!TextUtils.isEmpty(s)) {
					newPasswordInput.showClearButton();
					
					if (s.length() >16 || s.length()<6) {
						showToast(R.string.kg_reg_toast_pwd_err);
						newPasswordInput.setErrorBackground(true);
					}else if(hasIllegalChar(s) || PasswordUtils.containsSpecialChar(s)){
						showToast(R.string.kg_reg_toast_pws_err_chart);
						newPasswordInput.setErrorBackground(true);
					}else{
						newPasswordInput.setErrorBackground(false);
						hideToast();
					}	
					
				}else{
					newPasswordInput.hideClearButton();
					newPasswordInput.setErrorBackground(false);
					hideToast();					
				}
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Submit re-checks that both fields are filled, but applies the length and
				// character rules only to the new password. Length errors use
				// kg_userinfo_modify_pwd_err here, not the live check's message.
				if (TextUtils.isEmpty(oldPasswordInput.getText())) {
					showToast(R.string.kg_userinfo_modify_pwd_curr_hint);
				} else if (TextUtils.isEmpty(newPasswordInput.getText())) {
					showToast(R.string.kg_userinfo_modify_pwd_new_hint);
				} else if (newPasswordInput.getText().length() > 16
						|| newPasswordInput.getText().length() < 6) {
					showToast(R.string.kg_userinfo_modify_pwd_err);
				} else if (hasIllegalChar(newPasswordInput.getText())) {
					showToast(R.string.kg_userinfo_modify_pwd_err_char);
				} else {
					submitPassword();
				}
				
			}
		});
	}

	/**
	 * Shows progress and replaces any still-queued update with one new message, so repeated taps
	 * leave a single pending request.
	 */
	protected void submitPassword() {
		showProgress();
		updateHandler.removeMessages(UPDATE_PASSWORD);
		updateHandler.sendEmptyMessage(UPDATE_PASSWORD);
	}
	
	private final int UPDATE_PASSWORD = 1;
	private final int UPDATE_PASSWORD_SUCCESS = 2;
	private final int UPDATE_PASSWORD_FAILED = 3;
	
	private UpdatePasswordHandler updateHandler = null;
	private Handler resultHandler = null;
	
	private class UpdatePasswordHandler extends Handler{

		public UpdatePasswordHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			UpdatePasswordProtocol.UpdatePasswordResponse response;
			switch(msg.what){
			case UPDATE_PASSWORD:
				UpdatePasswordProtocol updateUserInfoProtocol = new UpdatePasswordProtocol();
				// Reads both passwords from the views when the message is handled, not when submit
				// was tapped.
				response = updateUserInfoProtocol.updatePassword(""+AccountManager.getUserId(), oldPasswordInput.getText().toString(),newPasswordInput.getText().toString());
				// Status 1 means success. Status 0 forwards errorMessage in obj and errorCode in
				// arg1. A null response or any other status sends an empty failure message, whose
				// arg1 is 0 and obj is null.
				if(response != null && response.status==1){
					resultHandler.removeMessages(UPDATE_PASSWORD_SUCCESS);
					resultHandler.sendEmptyMessage(UPDATE_PASSWORD_SUCCESS);
				}else if(response!=null && response.status==0){
					Message message = new Message();
					message.obj =response.errorMessage;
					message.arg1 = response.errorCode;
					message.what = UPDATE_PASSWORD_FAILED;
					resultHandler.removeMessages(UPDATE_PASSWORD_FAILED);
					resultHandler.sendMessage(message);
				}else{
					resultHandler.removeMessages(UPDATE_PASSWORD_FAILED);
					resultHandler.sendEmptyMessage(UPDATE_PASSWORD_FAILED);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	class PasswordResultHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_PASSWORD_SUCCESS:
				dismissProgress();
				showCustomToast("密码修改成功,请重新登录");
				Intent intent = new Intent("com.zaltatro.playerHD.action.ACTION_USERINFO_MODIFY_SUCCESS");
				// The is_modify_password extra is all that sets this broadcast apart from the
				// email and phone screens, which send the same action with no extras.
				intent.putExtra("is_modify_password", true);
				sendIntent(intent);
				
				finish();
				
				break;
				
			case UPDATE_PASSWORD_FAILED:
				dismissProgress();
				Object obj = msg.obj;
				// arg1 codes 30730 and 300731 get a fixed retry message before msg.obj is looked
				// at. Otherwise a non-empty server message is shown, or else a generic
				// request-failed message, which also covers the null-response path where arg1 is
				// 0.
				if (30730 == msg.arg1||300731 == msg.arg1) {
					showCustomToast("密码错误，请重试");
				} else if(obj!=null) {
					String message = ((String) obj);
					if (!TextUtils.isEmpty(message)) {
						showCustomToast(message);
					}else{
						showCustomToast("请求失败，请稍后再试");
					}
				}else{
					showCustomToast("请求失败，请稍后再试");
				}
				
				break;

			default:
				break;
			}
		}

		
	}

}
