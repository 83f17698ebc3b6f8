/*
 * Screen for binding an email address to the logged-in account. A tap on submit checks the network
 * and the address format, shows progress and queues one request on emailHandler. That handler
 * calls ModifyEmailProtocol.bindEmail with the user id and token from AccountManager. The outcome
 * goes to resultHandler, created on the thread running onActivityCreated, which dismisses progress
 * and then either broadcasts a modify-success intent and finishes the activity or toasts the
 * server error. Both handlers exist only after onActivityCreated has run.
 */
package com.zaltatro.common.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.zaltatro.common.R;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.action.UserActionType;
import com.zaltatro.common.statistics.action.event.UserActionEvent;
import com.zaltatro.common.useraccount.app.CommonBaseAccountFragment;
import com.zaltatro.common.useraccount.entity.AccountResponse;
import com.zaltatro.common.userinfo.protocol.ModifyEmailProtocol;
import com.zaltatro.common.utils.NetworkUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *绑定邮箱 
 */
public class UserInfoBindEmailFragment extends CommonBaseAccountFragment {
	
	private final int stateIdle = 1;
	private final int stateSending = 2;
	private final int stateDone = 3;

	private KGInputEditText emailInput;
	private Button submitButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_userinfo_bind_email_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewSafe(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
		getBackButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏虚拟键盘
				hideKeyboard(emailInput.getEditText());
				finish();
			}
		});
        
		// initViews installs the click listener before emailHandler is assigned below. A click is
		// only delivered after this method returns, so the handler is set by then.
		initViews();
		
		// The send handler runs on the looper from getLooper(). The result handler uses the
		// no-argument Handler constructor and so binds to this thread's looper, where views may be
		// touched.
		emailHandler = new BindEmailSendHandler(getLooper());
		resultHandler = new BindEmailResultHandler();
	}
	
	private void initViews(){
		setTitleText(getString(R.string.kg_userinfo_email_modify_title));
		
		setBackIcon();
		emailInput = (KGInputEditText) findViewSafe(R.id.kg_modify_email_edit);
		submitButton = (Button) findViewSafe(R.id.kg_modify_email_btn);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ServiceStopHelper.execute(new UserActionEvent(getActivity(),
						UserActionType.CLICK_USER_CHANGEMAIL_NEXT));
				
				// The checks run in order, network first and then format, so an offline user sees
				// the network toast even when the address is malformed.
				if(!NetworkUtil.isNetworkAvailable(getActivity())){
					showCustomToast(R.string.kg_no_network);
				}else if(!isValidEmail(emailInput.getText().toString())){
					showCustomToast(R.string.kg_userinfo_modify_email_err);
				}else{
					showProgress();
					// Dropping any still-queued request first means rapid repeated taps leave at
					// most one pending bind call.
					emailHandler.removeMessages(1);
					emailHandler.sendEmptyMessage(1);
				}
				
			}
		});
		
		emailInput.getEditText().requestFocus();
		// After 500 ms the task cancels its own timer, so it runs only once, and toggles the soft
		// keyboard unless the fragment has lost its activity.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				timer.cancel();
				Context context = getActivity();
				if (context == null) {
					return;
				}
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}
	
	private boolean isValidEmail(String email){
		String patternRule = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern pattern = Pattern.compile(patternRule);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	private BindEmailSendHandler emailHandler = null;
	private BindEmailResultHandler resultHandler = null;
	private class BindEmailSendHandler extends Handler{

		public BindEmailSendHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				ModifyEmailProtocol mailProtocol = new ModifyEmailProtocol();
				AccountResponse info = mailProtocol.bindEmail(AccountManager.getUserId(), 
						AccountManager.getToken(), emailInput.getText().toString());
				if (info!=null && info.isSuccess()) {
					resultHandler.removeMessages(2);
					resultHandler.sendEmptyMessage(2);
				}else{
					// A null response is forwarded as msg.obj too; the result handler then only
					// dismisses progress and shows no toast.
					Message msg2 = new Message();
					msg2.what = 3;
					msg2.obj = info;
					resultHandler.removeMessages(3);
					resultHandler.sendMessage(msg2);
				}
				break;
			}
			
			super.handleMessage(msg);
		}
	}
	
	private class BindEmailResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {

			case 2:
				dismissProgress();
				showCustomToast(R.string.kg_userinfo_email_modify_success_tips);
				sendIntent(new Intent("com.zaltatro.playerHD.action.ACTION_USERINFO_MODIFY_SUCCESS"));
				getActivity().finish();
				break;
				
			case 3:
				dismissProgress();
				AccountResponse info2 = (AccountResponse)msg.obj;
				if (info2 != null) {
					showToast(info2.getError());
				}
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	}
	
	
	
}
