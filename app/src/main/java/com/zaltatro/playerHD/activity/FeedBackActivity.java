/*
 * Collects feedback text and a contact line, and hands the sending to a handler on the base
 * class's background looper. submitFeedback checks both fields, shows a waiting dialog and posts
 * message 1 to sendHandler. onDestroy empties both responseHandler and sendHandler and closes the
 * dialog if it is still showing.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.skin.SkinManager;

public class FeedBackActivity extends BaseActivity {

    EditText contentEdit;
    EditText contactEdit;
    ProgressDialog progressDialog;

    Handler responseHandler = new FeedBackHandler(this);
    private View titleBar;
    private FeedBackSendHandler sendHandler;
    private ImageView closeButton;
	
	/**
	 * The progress dialog and sendHandler are created last. submitFeedback uses both, so it cannot
	 * run correctly before onCreate has finished.
	 */
	protected void onCreateFeedBackActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		titleBar = findViewById(R.id.common_title_bar);
		closeButton = (ImageView)findViewById(R.id.common_title_colse_button);
		closeButton.setOnClickListener(new CloseClickListener(this));
        contentEdit = (EditText) findViewById(R.id.feed_content);
        contactEdit = (EditText) findViewById(R.id.feed_contact);
        
        findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
        contactEdit.setOnEditorActionListener(new FeedBackEditorActionListener(this));
        
        ((TextView)findViewById(R.id.common_title_text)).setText(R.string.pop_menu_feedback);
        
        findViewById(R.id.feed_submit).setOnClickListener(new FeedBackSubmitListener(this));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));
        sendHandler = new FeedBackSendHandler(this, getBackgroundLooper());
	}

    /**
     * Both fields are trimmed, so whitespace-only input counts as empty. Content is checked before
     * contact, so only the first missing field is reported. removeMessages before the send keeps
     * at most one pending send when the button is tapped repeatedly.
     */
    final void submitFeedback() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showMessageRes(R.string.feedback_empty);
            return;
        }

        String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            showMessageRes(R.string.feedback_contact_empty);
            return;
        }

        progressDialog.show();

        sendHandler.removeMessages(1);
        sendHandler.sendEmptyMessage(1);
    }

	
    /**
     * Clearing both handlers stops queued sends or replies from running after the screen is gone.
     * The dialog is dismissed so it does not outlive the activity's window.
     */
    protected void onDestroyFeedBackActivity() {
        super.onDestroy();
        responseHandler.removeCallbacksAndMessages(null);
        sendHandler.removeCallbacksAndMessages(null);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * Reads the key from the event rather than the keyCode argument. Back finishes the screen,
     * then every key goes to the parent activity if there is one. Without a parent it returns
     * false, and super.onKeyDown is never called.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	int key = event.getKeyCode();
    	if(key == KeyEvent.KEYCODE_BACK)
    		finish();
		if(getParent()!=null)
			return getParent().onKeyDown(keyCode, event);
		return false;
	}

    /**
     * Re-applies the skin's title-bar background whenever the theme is applied, using the titleBar
     * view found in onCreate.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        titleBar.setBackgroundDrawable(SkinManager.getTitleBarBackground(this));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!Kiwi.onActivityResult(this, requestCode, resultCode, data))
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateFeedBackActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) return d;
        return super.onCreateDialog(id);
    }
    @Override
    public Dialog onCreateDialog(int id, android.os.Bundle args) {
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) return d;
        return super.onCreateDialog(id, args);
    }
    @Override
    public void onDestroy() {
        onDestroyFeedBackActivity();
        Kiwi.onDestroy(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        Kiwi.onResume(this);
    }
    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
}
