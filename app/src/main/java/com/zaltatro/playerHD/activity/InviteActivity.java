/*
 * Sets up an invite-code screen with a progress dialog, a code input, a result view and a checking
 * handler that runs on its own LooperThread. When AppSettings already reports the invite as
 * verified, it opens MediaActivity and finishes. Teardown releases the looper thread and drops
 * pending resultHandler messages. Each lifecycle method runs its normal step, then the matching
 * Kiwi call.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

/**
 * 邀请码界面
 * 
 */
public class InviteActivity extends BaseActivity 
{
	private Button inviteButton;
	EditText inviteCodeInput;
	TextView resultView;
	private LooperThread inviteChecker;
    InviteCheckHandler inviteTask;
    ProgressDialog progressDialog;
	
    protected void onCreateInviteActivity(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_activity);
        
        // 检测提示框
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("校验中，请稍后...");
        
        inviteButton = (Button) findViewById(R.id.invite_btn);
        inviteButton.setOnClickListener(new InviteClickListener(this));
        inviteCodeInput = (EditText)findViewById(R.id.invite_code);
        resultView = (TextView)findViewById(R.id.invite_result);
        
        inviteChecker = new LooperThread("invite check");
       // The handler is bound to the thread's looper, so its work runs off the main thread; the
       // thread is released in onDestroyInviteActivity.
       inviteTask = new InviteCheckHandler(this, inviteChecker.obtainLooper());

       // 有邀请码，直接进主界面
      if( AppSettings.isInviteVerified(this))
      {
      	Intent intent = new Intent(this,MediaActivity.class);
      	startActivity(intent);
      	finish();
      }
    }
    
    protected void onDestroyInviteActivity()
    {
    	// super.onDestroy runs first, then the checking thread is released and queued result
    	// messages are dropped.
    	super.onDestroy();
    	inviteChecker.release();
    	resultHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Created by the field initializer when the activity is constructed, before onCreate runs.
     */
    Handler resultHandler = new InviteResultHandler(this);
    
    public void onCreate(Bundle savedInstance)
    {
        onCreateInviteActivity(savedInstance);
        Kiwi.onCreate(this, true);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
    	{
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }

    public Dialog onCreateDialog(int id)
    {
    	Dialog result = Kiwi.onCreateDialog(this, id);
    	return result != null ? result : super.onCreateDialog(id);
    }

    @Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog result = Kiwi.onCreateDialog(this, id);
		return result != null ? result : super.onCreateDialog(id, args);
	}

    public void onDestroy()
    {
    	onDestroyInviteActivity();
    	Kiwi.onDestroy(this);
    }

    public void onPause()
    {
        super.onPause();
    	Kiwi.onPause(this);
    }

    public void onResume()
    {	super.onResume();
    	Kiwi.onResume(this);
    }

    @Override
	public void onStart()
	{
        super.onStart();
    	Kiwi.onStart(this);
    }

    public void onStop()
    {
        super.onStop();
        Kiwi.onStop(this);
    }
    
}
