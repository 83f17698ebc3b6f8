/*
 * Shows an OAuth authorization page in a WebView, loading whatever URI arrives as the launching
 * intent's data; ShareListActivity sends it this way. It finishes itself whenever it is paused or
 * stopped, so it never stays in the back stack. It destroys the WebView before the superclass
 * teardown and forwards lifecycle events to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;

public class ShareOAuthActivity extends BaseCommonTitleBarActivity {

	protected void onCreateShareOAuthActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_oauth_activity);
		this.closeButton = (ImageView) findViewById(R.id.common_title_colse_button);
		this.closeButton.setOnClickListener(new CloseClickListener(this));
		webView  = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// JavaScript stays on for the authorization page. Form data is saved, but passwords are
		// not.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(false);
		webView.setWebChromeClient(new OAuthChromeClient(this));
		// The launching intent must carry data; a launch without it throws a NullPointerException
		// here.
		webView.loadUrl(getIntent().getData().toString());
	}
	
	protected void onStopShareOAuthActivity() {
		super.onStop();
		// Finishing on stop, and on pause below, closes the page as soon as the user leaves it, so
		// a half-finished authorization is thrown away rather than resumed.
		finish();
	}
	
	protected void onPauseShareOAuthActivity() {
		super.onPause();
		finish();
	}
	
	protected void onDestroyShareOAuthActivity() {
		// The WebView is released before the superclass teardown runs.
		webView.destroy();
		super.onDestroy();
	}
	
	private WebView webView;
	private ImageView closeButton;
	/**
	 * Returns false so no menu button appears in the title bar.
	 */
	@Override
	protected boolean hasMenuButton() {
		return false;
	}
	@Override
	protected void onBackClick(View v) {
		super.onBackClick(v);
	}
	
	
	
	//activity life cicle methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup runs first and Kiwi is told afterwards; pause and stop follow the same order
		// through the finishing wrappers.
		onCreateShareOAuthActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}
	
	@Override
	public void onDestroy() {
		onDestroyShareOAuthActivity();
		Kiwi.onDestroy(this);
	}
	
	@Override
	public void onPause() {		
		onPauseShareOAuthActivity();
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
		onStopShareOAuthActivity();
		Kiwi.onStop(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		if(!Kiwi.onActivityResult(this, requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		final Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		final Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id, args);
	}
}
