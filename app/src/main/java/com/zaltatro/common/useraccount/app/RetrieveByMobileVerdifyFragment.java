/*
 * First step of retrieval by phone: the user types a number, and a code is requested from the
 * server using the current session. On success, the code and the number go to the completion step.
 * startToastTimer assigns the views and listeners and runs from onActivityCreated after the title
 * bar is tinted. The worker thread reaches the UI only through the handler field, which turns its
 * two message kinds into a toast or into navigation. The soft keyboard is toggled half a second
 * after setup.
 */
package com.zaltatro.common.useraccount.app;

import android.content.Context;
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
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.protocol.SendMobileCodeProtocol;
import com.zaltatro.common.useraccount.entity.MobileCodeInfo;
import com.zaltatro.common.useraccount.utils.SessionUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RetrieveByMobileVerdifyFragment extends CommonBaseAccountFragment {

	
	public static int maxRetryCount = 3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_retrieve_mobile_vedify_fragment, container, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//for skin
		findViewSafe(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getSkinColor(this.getActivity()));
	
		// This listener reads mobileInput, which startToastTimer assigns just below. Clicks can
		// only arrive after that call has run.
		getBackButton().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				hideKeyboard(mobileInput.getEditText());
				finish();
			}});
		
		startToastTimer();
	}

	private KGInputEditText mobileInput ;
	private TextView retrieveByMailView;
	private Button nextButton;

	/**
	 * These are the two message kinds the handler accepts. They differ so each can be removed from
	 * the queue without touching the other.
	 */
	private final int sendFailedWhat = 0x000001;
	private final int sendSuccessWhat = 0x0000002;
	
	private void startToastTimer() {
		setTitleText(getString(R.string.kg_retrieve_by_phone_title));
		setBackIcon();

		mobileInput = (KGInputEditText)this.findViewSafe(R.id.kg_retrieve_mobile);
		retrieveByMailView = (TextView)this.findViewSafe(R.id.kg_retrieve_by_mail);
		nextButton = (Button)this.findViewSafe(R.id.kg_retrieve_next);
		
		retrieveByMailView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				openRetrieveByEmail();
			}});
		
		// hideProgress is the method that sends the code request.
		nextButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) { 
				hideProgress();
			}});
		mobileInput.getEditText().requestFocus();
		// The timer fires once after 500 ms and cancels itself. If the fragment has lost its
		// activity by then, the keyboard is left alone.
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
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
		
	}
	

	
	
	private void hideProgress(){
		 Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				// The session is read afresh on each request and stored in sessionId.
				sessionId = SessionUtils.getSession();
				SendMobileCodeProtocol sendMobileCodeProtocol = new SendMobileCodeProtocol();
				MobileCodeInfo mCodeInfo =sendMobileCodeProtocol.request(mobileInput.getText(), 1, sessionId);

				// Status 1 passes the code to the handler. Status 0 with error code 0x65 enters
				// this branch but sends nothing. Any other status 0 posts the failure message only
				// when it carries message text. A null answer or any other status always posts the
				// failure message.
				if (mCodeInfo != null && (mCodeInfo.getStatus() == 1 || (mCodeInfo.getStatus() == 0 && mCodeInfo.getErrorCode() == 0x65))) {
					if (mCodeInfo.getStatus() == 1) {
						Message msg = new Message();
						msg.what = sendSuccessWhat;
						msg.obj = mCodeInfo.getCode();
						// Removing queued copies first keeps at most one pending success message.
						handler.removeMessages(msg.what);
						handler.sendMessage(msg);
					}
				} else if (mCodeInfo != null && mCodeInfo.getStatus() == 0) {
					if (!TextUtils.isEmpty(mCodeInfo.getMessage())) {
						handler.removeMessages(sendFailedWhat);
						handler.sendEmptyMessage(sendFailedWhat);
					}
				} else {
					handler.removeMessages(sendFailedWhat);
					handler.sendEmptyMessage(sendFailedWhat);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}	
		});
		
		 thread.start();
	}
	
	
	Handler handler = (new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case sendFailedWhat:
				showToast("\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				break;
			case sendSuccessWhat:
			
				// A success message carries the server's code in obj. The code is passed on
				// together with the number currently in the input field.
				String code = msg.obj.toString();
				openRetrieveByMobileComplete(code,mobileInput.getText());
				break;
			}
		}
	});
}
