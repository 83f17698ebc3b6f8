/*
 * Runs the screen for getting back an account by phone number: the user types a number and taps
 * next, and a background thread asks SendMobileCodeProtocol for a verification code. The request
 * uses a fresh session id, which is stored in the inherited inputText field. The outcome goes to
 * the handler as a message, and the handler runs on the thread that built the fragment. There it
 * either shows a failure tip or calls onMobileCodeSent with the returned code and the number. A
 * text link switches to retrieval by email, and the keyboard is opened 500 ms after the input
 * takes focus.
 */
package com.zaltatro.playerHD.app.useraccount.app;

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

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.protocol.SendMobileCodeProtocol;
import com.zaltatro.common.useraccount.entity.MobileCodeInfo;
import com.zaltatro.common.useraccount.utils.SessionUtils;
import com.zaltatro.playerHD.R;

import java.util.Timer;
import java.util.TimerTask;

public class RetrieveByMobileVerdifyFragment extends CommonBaseAccountFragment{
  public static int retrieveType=3;
  private KGInputEditText mobileInput;
  private TextView retrieveByMailView;
  private Button nextButton;
  /**
   * Message codes shared by the worker thread and the handler.
   */
  private final int msgSendFail=1;
  private final int msgSendSuccess=2;
  
  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_retrieve_mobile_vedify_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Colors the title bar with the current skin's title bar color.
		findViewById(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
		getBackButton().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Closes the keyboard before leaving, while the input's view is still attached.
				hideSoftInput(mobileInput.getEditText());
				finish();
			}
		});
		initViews();
	}
	
  private void initViews(){
  	setTitleText(getString(R.string.kg_retrieve_by_phone_title));
  	showBackButton();
  	
  	mobileInput = (KGInputEditText)findViewById(R.id.kg_retrieve_mobile);
  	retrieveByMailView = (TextView)findViewById(R.id.kg_retrieve_by_mail);
  	nextButton = (Button)findViewById(R.id.kg_retrieve_next);
  	
  	retrieveByMailView.setOnClickListener(new View.OnClickListener() {	
  		@Override
  		public void onClick(View v) {
  			openRetrieveByEmail();
  		}
  	});
  	nextButton.setOnClickListener(new View.OnClickListener() {	
  		@Override
  		public void onClick(View v) {
  			sendVerifyCode();
  		}
  	});
  	mobileInput.getEditText().requestFocus();
  	// show the soft keyboard shortly after the input gets focus
  	final Timer timer = new Timer();
  	timer.schedule(new TimerTask()
  	{
  		public void run()
  		{
  			// Cancelling inside the only run lets the Timer's thread end after this single task.
  			timer.cancel();
  			android.app.Activity activity = RetrieveByMobileVerdifyFragment.this.getActivity();
  			// The fragment may be detached by the time the 500 ms pass, and then getActivity()
  			// returns null.
  			if (activity == null) return;
  			InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
  			inputMethodManager.toggleSoftInput(0, 2);
  		}
  	}
  	, 500L);
  }
  
  private void sendVerifyCode() {
  	new Thread(new Runnable()
  	{
  		public void run()
  		{
  			Looper.prepare();
  			// A new session id is made on every tap and passed as the request's third argument.
  			inputText = SessionUtils.newSessionId();
  			SendMobileCodeProtocol protocol = new SendMobileCodeProtocol();  			
  			MobileCodeInfo codeInfo = protocol.request(mobileInput.getText(), 1, inputText);
  			// Outcomes: a null result sends a failure message. Status 1 sends a success message
  			// carrying the code. Status 0 with error code 101 sends nothing. Status 0 with any
  			// other error sends a failure only when the message text is non-empty. Any other
  			// status sends a failure.
  			if ((codeInfo != null) && ((codeInfo.getStatus() == 1) || ((codeInfo.getStatus() == 0) && (codeInfo.getErrorCode() == 101))))
  			{
  				if (codeInfo.getStatus() == 1)
  				{
  					Message msg = new Message();
  					msg.what = msgSendSuccess;
  					msg.obj = codeInfo.getCode();
  					// Removing pending messages with the same code first leaves at most one of
  					// each kind queued.
  					handler.removeMessages(msg.what);
  					handler.sendMessage(msg);
  				}
  			}else if((codeInfo!=null)&&(codeInfo.getStatus()==0)){
  			  if (!(TextUtils.isEmpty(codeInfo.getMessage()))) {
  					handler.removeMessages(msgSendFail);
  					handler.sendEmptyMessage(msgSendFail);
  			  }
  			} else {
  				handler.removeMessages(msgSendFail);
  				handler.sendEmptyMessage(msgSendFail);
  			}
  			Looper.myLooper().quit();
  			Looper.loop();
  		}
  	}).start();
  }
  
  
 
  /**
   * Handler() binds to the Looper of the thread that runs this field initializer, so showTip and
   * onMobileCodeSent run there rather than on the worker.
   */
  Handler handler = new Handler()
  {
  	public void handleMessage(Message msg)
  	{
  		switch (msg.what)
  		{
  		default:
  			return;
  		case msgSendFail:
  			RetrieveByMobileVerdifyFragment.this.showTip("发送失败，请稍后再试");
  			return;
  		case msgSendSuccess:
  			// The number is read from the input when the message is handled, not when the request
  			// was sent.
  			RetrieveByMobileVerdifyFragment.this.onMobileCodeSent(msg.obj.toString(), RetrieveByMobileVerdifyFragment.this.mobileInput.getText());
  		}
  	}
  };
  
  
}
