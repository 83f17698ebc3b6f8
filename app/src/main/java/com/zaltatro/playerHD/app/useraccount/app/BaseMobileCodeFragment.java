/*
 * Runs the SMS code step for subclasses: it reads the expected code and phone number from the
 * arguments, gates the resend button with a countdown, and checks the typed code. A Timer posts
 * message 1 to countdownHandler every second, so button updates run on the handler's thread. A
 * matching four-digit code goes to submitVerifyCode; resend runs SendMobileCodeProtocol on a new
 * thread that restarts the countdown and replaces verifyCode on success. getFlowType picks the
 * close or back button and the statistics sent for flows 1 and 2.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.statistics.trace.task.ClickTraceTask;
import com.zaltatro.common.statistics.trace.TraceEvent;
import com.zaltatro.common.statistics.reg.RegStepTask;
import com.zaltatro.common.statistics.reg.RegIntervalTask;
import com.zaltatro.common.statistics.reg.RegInputTask;
import com.zaltatro.common.statistics.reg.entity.RegInputInfo;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.app.timing.CodeTimeRecorder;
import com.zaltatro.common.useraccount.protocol.SendMobileCodeProtocol;
import com.zaltatro.common.useraccount.entity.MobileCodeInfo;
import com.zaltatro.common.useraccount.utils.SessionUtils;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.playerHD.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseMobileCodeFragment extends CommonBaseAccountFragment
{
	/**
	 * Starts at 61 because the handler decrements before displaying, so the first tick, which
	 * fires at once, shows 60.
	 */
	private static int COUNTDOWN_SECONDS = 61;

	protected KGInputEditText	codeInput;

	/**
	 * Expected code, written by the resend worker thread and read by the next-button listener on
	 * the UI thread, hence volatile.
	 */
	protected volatile String	verifyCode;
	protected String			mobileNumber;

	protected Button			nextButton;

	protected Button			resendButton;

	public BaseMobileCodeFragment()
	{
	}

	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.kg_reg_mobile_code_fragment , container , false );
	}

	public void onDestroyView()
	{
		super.onDestroyView();
		// Stops the one-second timer started in initView.
		if( countdownTimer2 != null )
			countdownTimer2.cancel();
	}

	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction( "com.zaltatro.playerHD.action.ACTION_USER_REG_SMS_VCODE" );

		// initView runs before the back listener and setupSubclassView, since both use codeInput
		// and the other views it looks up.
		initView();
		findViewById( R.id.kg_login_title_bar ).setBackgroundColor( SkinUtil.getTitleBarColor( getActivity() ) );

		this.getBackButton().setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				BaseMobileCodeFragment.this.hideKeyboard( codeInput.getEditText() );
				BaseMobileCodeFragment.this.finish();
			}
		} );
		setupSubclassView();
	}

	public abstract void setupSubclassView();
	
	public abstract int getFlowType();

	private void initView()
	{
		this.setTitleText( "填写验证码" );
		if( this.getFlowType() == 1 )
		{
			showCloseButton();
		}
		else
		{
			this.showBackButton();
		}

		// Both keys come from the base fragment; the code passed in is the comparison value until
		// a successful resend replaces it.
		this.verifyCode = this.getArguments().getString( captchaKey );
		this.mobileNumber = this.getArguments().getString( phoneKey );

		TextView txt = (TextView) findViewById( R.id.reg_verdify_mobile_tv );
		// GONE (8) when no number was passed, VISIBLE (0) otherwise; the text is set either way.
		if( TextUtils.isEmpty( this.mobileNumber ) )
		{
			txt.setVisibility( 8 );
		}
		else
			txt.setVisibility( 0 );
		txt.setText( "我们已向手机号码" + this.mobileNumber + " 发送了一条验证短信" );
		
		// The handler delivers on the thread that built the fragment; when that is the thread
		// running initView, the first tick waits until initView returns, after resendButton and
		// codeInput below are assigned.
		startCountdown();

		this.codeInput = (KGInputEditText) findViewById( R.id.kg_reg_by_mobile_code_edt );
		this.codeInput.getEditText().setInputType( InputType.TYPE_CLASS_PHONE );

		nextButton = (Button) findViewById( R.id.reg_next );
		nextButton.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				// Flow 1 reports a click trace and the typed code, flow 2 only a click trace, and
				// any other value reports nothing.
				if(getFlowType() == 1){
					ServiceStopHelper
					.submit( new ClickTraceTask(
							getActivity() ,
							TraceEvent.CLICK_REG_VALI_NEXT_LOGINPAGE ) );
					StatisticsReporter
					.report( new RegInputTask(
							getActivity() ,
							new RegInputInfo(
									2 ,
									codeInput.getText().toString() ) ) );
				}else if(getFlowType() == 2){
					ServiceStopHelper
					.submit( new ClickTraceTask(
							getActivity() ,
							TraceEvent.CLICK_USER_CHANGETEL_VALI_NEXT ) );
				}
				

				// Only exactly four digits are compared; any other length or a non-digit gets the
				// same error toast as a wrong code.
				if( TextUtils.isEmpty( codeInput.getText() ) )
					BaseMobileCodeFragment.this.postToast( "请填写短信中的验证码" );
				else if( codeInput.getText().length() == 4
						&& isNumeric( codeInput.getText() ) )
				{
					if( codeInput.getText().equals(
							BaseMobileCodeFragment.this.verifyCode ) )
					{
						// Elapsed time from CodeTimeRecorder is logged and reported in whole
						// seconds: 12500 ms becomes 12.
						long intervalTime = CodeTimeRecorder.getInstance()
								.getIntervalTime();
						LogUtil.log( "vcode_trace" , "interval time: "
								+ intervalTime / 1000L );
						BaseMobileCodeFragment.this.submitVerifyCode(
								BaseMobileCodeFragment.this.mobileNumber ,
								codeInput.getText()
								);
						StatisticsReporter
								.report( new RegIntervalTask(
										getActivity() ,
										mobileNumber ,
										intervalTime
												/ 1000L ) );
					}
					else
					{
						postToastRes( R.string.kg_reg_toast_passwd_err );
					}
				}
				else
				{
					postToastRes( R.string.kg_reg_toast_passwd_err );
				}
			}
		} );

		this.resendButton = (Button) findViewById( R.id.code_again_btn );
		this.resendButton.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				// Records the resend in CodeTimeRecorder, then starts the request on a worker
				// thread; statistics differ by flow type as for the next button.
				CodeTimeRecorder.getInstance().recordResend();
				requestVerifyCode();

				if(getFlowType() == 1){
					StatisticsReporter.report( new RegStepTask( 5 ) );
					ServiceStopHelper.submit( new ClickTraceTask(
							getActivity() ,
							TraceEvent.CLICK_REG_VALI_RESEND_LOGINPAGE ) );
				}else if(getFlowType() == 2){
					ServiceStopHelper.submit( new ClickTraceTask(
							getActivity() ,
							TraceEvent.CLICK_USER_CHANGETEL_VALI_RESEND ) );
				}
			}
		} );
		codeInput.getEditText().requestFocus();
		// Shows the keyboard 500 ms later from the timer's own thread; cancelling inside the task
		// ends that timer after its single run.
		final Timer keyboardTimer = new Timer();
		keyboardTimer.schedule( new TimerTask()
		{
			public void run()
			{
				showKeyboard( codeInput.getEditText() );
				keyboardTimer.cancel();
			}
		} , 500L );
	}

	public abstract void submitVerifyCode(String mobileNumber , String verifyCode );

	/**
	 * Sends a new code on a separate thread because the protocol call blocks. A fresh session id
	 * is stored in inputText and sent with the request. Status 1 restarts the countdown at 61 and
	 * takes the returned code as verifyCode; status 0 with error 101 enters the same branch but
	 * changes nothing. Error 20015 shows the daily-limit toast, other status-0 replies show the
	 * server message or a generic failure, and a null reply shows the generic failure.
	 */
	void requestVerifyCode()
	{
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				inputText = SessionUtils.newSessionId();
				SendMobileCodeProtocol sendMobileCodeProtocol = new SendMobileCodeProtocol();

				// 这里使用了阻塞性网络请求
				MobileCodeInfo mCodeInfo = sendMobileCodeProtocol.request(
						mobileNumber ,
						1 ,
						inputText );

				if( mCodeInfo != null
						&& ( mCodeInfo.getStatus() == 1
						|| mCodeInfo.getStatus() == 0 && mCodeInfo.getErrorCode() == 101 ) )
				{
					if( mCodeInfo.getStatus() == 1 )
					{
						remainingSeconds = COUNTDOWN_SECONDS;
						verifyCode = mCodeInfo.getCode();
					}
				}
				else if( mCodeInfo != null && mCodeInfo.getStatus() == 0 )
				{
					if( mCodeInfo != null
							&& mCodeInfo.getErrorCode() == 20015 )
					{
						postToast( "您今天的验证次数用光了，请明天重试" );
					}
					else if( TextUtils
							.isEmpty( mCodeInfo.getMessage() ) )
					{
						postToast( "发送失败，请稍后再试" );
					}
					else
					{
						postToast( mCodeInfo.getMessage() );
					}
				}
				else
				{
					postToast( "发送失败，请稍后再试" );
				}
			}

		} ).start();
	}

	/**
	 * Seconds left before resend is allowed; set back to 61 by the worker thread in
	 * requestVerifyCode and decremented by countdownHandler.
	 */
	volatile int remainingSeconds = COUNTDOWN_SECONDS;
	Timer countdownTimer2;
	
	private void startCountdown(){
		countdownTimer2 = new Timer();

		// Fires immediately and then every 1000 ms; removeMessages first keeps at most one tick
		// pending if the handler falls behind.
		countdownTimer2.schedule( new TimerTask()
		{
			@Override
			public void run()
			{
				countdownHandler.removeMessages( 1 );
				countdownHandler.sendEmptyMessage( 1 );
			}

		} , 0L , 1000L );
	}

	Handler	countdownHandler	= new Handler()
								{
									@Override
									public void handleMessage( Message msg )
									{
										super.handleMessage( msg );
										// Above 1 it counts down and keeps resend disabled and
										// grey, so 61 shows 60. At 1 it enables resend and the
										// code input; the value stays 1, so each later tick
										// reapplies this until a successful resend sets 61 again.
										if( remainingSeconds > 1 )
										{
											remainingSeconds--;
											resendButton.setText( remainingSeconds
													+ "秒后可重新发送" );
											resendButton.setEnabled( false );
											resendButton.setTextColor( Color.parseColor( "#bbbbbb" ) );
										}
										else if( remainingSeconds == 1 )
										{
											resendButton.setText( "重新发送" );
											resendButton.setEnabled( true );
											codeInput.setEnabled( true );
											resendButton.setTextColor( Color.parseColor( "#249ef6" ) );
										}
									}
								};
}
