/*
 * Runs the phone-number step that comes before a verification code is sent. The next button checks
 * the network, reports statistics by getVerifyMode (1 or 2) and accepts only 11 digits; a valid
 * number goes to a worker thread that asks CheckUserProtocol whether it is registered and, if not,
 * requests a code with SendMobileCodeProtocol on that same thread. Outcomes are posted as what
 * codes 1 to 4 to handler, which shows a toast or passes the code and number to the subclass's
 * submitVerify. Subclasses also supply initViews, called after setupViews.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.reg.RegStepTask;
import com.zaltatro.common.statistics.reg.RegInputTask;
import com.zaltatro.common.statistics.reg.entity.RegInputInfo;
import com.zaltatro.common.statistics.trace.TraceEvent;
import com.zaltatro.common.statistics.trace.task.ClickTraceTask;
import com.zaltatro.common.useraccount.app.timing.CodeTimeRecorder;
import com.zaltatro.common.useraccount.entity.MobileCodeInfo;
import com.zaltatro.common.useraccount.protocol.CheckUserProtocol;
import com.zaltatro.common.useraccount.protocol.SendMobileCodeProtocol;
import com.zaltatro.common.useraccount.utils.SessionUtils;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseMobileVerdifyFragment extends CommonBaseAccountFragment {
	protected KGInputEditText mobileInput;
	protected  Button nextButton;
	/**
	 * Message codes shared by sendVerifyCode, checkPhoneRegistered and handler.
	 */
	private final int msgSendFailed=1;
	private final int msgCodeSent=2;
	private final int msgRegistered=3;
	private final int msgDailyLimit=4;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_reg_mobile_vedify_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
		getBackButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard(mobileInput.getEditText());
				finish();
				
			}
		});
		 setupViews();
		 initViews();
		 
		
	}

	

private void setupViews() {
	setTitleText("验证手机号码");
	showBackButton();
	mobileInput = (KGInputEditText) findViewById(R.id.kg_reg_mobile);
	mobileInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
	nextButton = (Button) findViewById(R.id.kg_reg_next);
	nextButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!NetworkUtil.isNetworkAvailable(getActivity()) ) {
				showMessageRes(R.string.kg_no_network);
			} else {
				// verify mode 1: register, 2: change phone number
				if (getVerifyMode() == 1) {
					StatisticsReporter.report(new RegStepTask(2));
					ServiceStopHelper.post(new ClickTraceTask(getActivity(), TraceEvent.CLICK_REG_VARIFYPHONE_NEXT_LOGINPAGE));
				} else if (getVerifyMode() == 2) {
					ServiceStopHelper.post(new ClickTraceTask(getActivity(), TraceEvent.CLICK_USER_CHANGETEL_NEXT));
				}

				// The number must be non-empty, exactly 11 characters and numeric; the send time
				// is recorded before the registration check starts.
				if (!TextUtils.isEmpty(mobileInput.getText()) && mobileInput.getText().length() == 11 && isNumeric(mobileInput.getText())) {

					CodeTimeRecorder.getInstance().recordSend();
					checkPhoneRegistered(mobileInput.getText());
				}else{
					postToastRes(R.string.kg_reg_toast_mobile_err);
				}
			}

		}
	});

	mobileInput.getEditText().requestFocus();

	// Shows the keyboard 500 ms later on the timer thread; cancel runs first but only stops later
	// runs, so this one still completes.
	final Timer timer = new Timer();
	timer.schedule(new TimerTask() {
		public void run() {
			timer.cancel();
			showKeyboard(mobileInput.getEditText());
		}
	}, 500);
}



/**
 * Both blocking calls run on a new thread; progress text is posted first and dismissed after
 * either branch finishes.
 */
private void checkPhoneRegistered(final String phonenum) {
	postProgressText("正在校验手机号");
	new Thread(new Runnable() {
		@Override
		public void run() {
			CheckUserProtocol regstatus = new CheckUserProtocol();
			boolean isRegistered = regstatus.isUserExist(activity, phonenum, CheckUserProtocol.TYPE_MOBILE);
			if (isRegistered) {
				// 该手机号已经注册

				if (handler != null) {
					handler.sendEmptyMessage(msgRegistered);
				}
			} else {
				// An unregistered number gets its code requested on this worker thread, since
				// sendVerifyCode blocks until the reply arrives.
				sendVerifyCode();
			}
			postDismissProgress();
		}
	}).start();
}

 Handler handler =new Handler(){

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the fragment is detached are dropped.
		if (getActivity()  == null) {
			return;
		}
		switch (msg.what) {
		case msgSendFailed:
			postDismissProgress();
			postToast("发送失败，请稍后再试");
			break;
		case msgCodeSent:
			postDismissProgress();
			// msg.obj holds the code from the reply; the number is read again from the input when
			// the message is handled.
			submitVerify(msg.obj.toString(),mobileInput.getText());
			break;
		case msgDailyLimit:
			postToast("您今天的验证次数用光了，请明天重试");
			break;
		case msgRegistered:
			postToast("手机号已注册");
			break;
		default:
			break;
		}
	}
	
};

	/**
	 * Blocks on SendMobileCodeProtocol, so it is called from the worker thread in
	 * checkPhoneRegistered. Mode 1 reports the number before sending; mode 2 reports nothing.
	 * Status 1 posts msgCodeSent with the code, status 0 with error 101 posts nothing, error 20015
	 * posts msgDailyLimit, and any other status 0 or a null reply posts msgSendFailed.
	 * removeMessages before each send keeps one pending message per kind.
	 */
	public  void sendVerifyCode() {
		if (getActivity() == null) {
			return;
		}
		
		postProgressText(getString(R.string.getverifiycode_loading));
		if(getVerifyMode() == 1){
			StatisticsReporter.report(new RegInputTask(getApplicationContext(), new RegInputInfo(1,mobileInput.getText())));
		}else if(getVerifyMode() == 2){
			
		}
		
		inputText = SessionUtils.newSessionId();
		SendMobileCodeProtocol sendMobileCodeProtocol = new SendMobileCodeProtocol();
		
		MobileCodeInfo mCodeInfo = sendMobileCodeProtocol
				.request(mobileInput.getText(), 1, inputText);
		
		// Re-checked after the blocking call, because the fragment may have been detached while it
		// waited.
		if (handler == null) {
			return;
		}

		if (getActivity() == null) {
			return;
		}
		if (mCodeInfo != null && (mCodeInfo.getStatus() == 1
				|| mCodeInfo.getStatus() == 0 && mCodeInfo.getErrorCode() == 101)) {

			if (mCodeInfo.getStatus() == 1) {
				Message msg = new Message();
				msg.what = msgCodeSent;
				msg.obj = mCodeInfo.getCode();

				handler.removeMessages(msg.what);
				handler.sendMessage(msg);
			} 
		} else if (mCodeInfo != null && mCodeInfo.getStatus() == 0) {
			if (mCodeInfo != null && mCodeInfo.getErrorCode() == 20015)
			{
				handler.removeMessages(msgDailyLimit);
				handler.sendEmptyMessage(msgDailyLimit);
			}
			else
			{
				handler.removeMessages(msgSendFailed);
				handler.sendEmptyMessage(msgSendFailed);
			}
			
		}  else {
			handler.removeMessages(msgSendFailed);
			handler.sendEmptyMessage(msgSendFailed);
		}
	}
	
	public abstract void submitVerify(String vcode ,String mobile);
	public abstract int getVerifyMode();
	public abstract void initViews();
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any progress text still shown when the fragment goes away.
		postDismissProgress();
	}
}
