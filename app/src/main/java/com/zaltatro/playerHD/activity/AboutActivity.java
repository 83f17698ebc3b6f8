/*
 * Builds the About screen: it fills version, contact and link text, wires the update-check and
 * close buttons, and shows a confirm dialog when a newer version is reported. Each lifecycle
 * override first runs its own onXxxAboutActivity body, which calls the matching super method, and
 * then forwards the same event to Kiwi. Kiwi also gets first refusal on dialogs and activity
 * results. Pausing and resuming the screen toggles the floating mini-lyric through broadcasts.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import android.app.AlertDialog;

public class AboutActivity extends BaseActivity {

	private ImageView closeButton;

	String versionText;

	/**
	 * Pending messages and callbacks on this handler are cleared in onDestroyAboutActivity, so
	 * none run after the activity is gone.
	 */
	Handler handler = new AboutHandler(this);

	/**
	 * Message text for dialog 0; it must be set before that dialog is first created.
	 */
	String updateInfo;

	ProgressDialog progressDialog;

	UpdateChecker updateChecker;

	/**
	 * Called only from onCreate; AppSettings.prepareActivity runs before super.onCreate, so its
	 * setup is already in place when the base class initialises.
	 */
	protected void onCreateAboutActivity(Bundle savedInstanceState) {
		com.zaltatro.playerHD.utils.AppSettings.prepareActivity(this);
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.about_activity);

		TextView head = (TextView) findViewById(R.id.about_head);
		head.setText(Html.fromHtml(getString(R.string.about_head, com.zaltatro.playerHD.utils.AppSettings
		        .getVersionName(this))));

		TextView foot = (TextView) findViewById(R.id.about_foot);
		foot.setText(Html.fromHtml(getString(R.string.about_foot)));

		TextView url = (TextView) findViewById(R.id.about_url);
		TextView email2 = (TextView) findViewById(R.id.about_email2);
		TextView telephone = (TextView) findViewById(R.id.about_telephone);

		url.setText(R.string.about_url);
		Linkify.addLinks(url, Linkify.WEB_URLS);

		email2.setText(R.string.about_email2);
		Linkify.addLinks(email2, Linkify.EMAIL_ADDRESSES);

		// No text is set here, so links are found in whatever text the layout already gives this
		// view.
		TextView email1 = (TextView) findViewById(R.id.about_email1);

		Linkify.addLinks(email1, Linkify.EMAIL_ADDRESSES);

		telephone.setText(R.string.about_telephone);
		Linkify.addLinks(telephone, Linkify.PHONE_NUMBERS);

		findViewById(R.id.check_update).setOnClickListener(new CheckUpdateClickListener(this));
		// INVISIBLE rather than GONE keeps the button's space in the layout; the listener stays
		// attached either way.
		if (!com.zaltatro.playerHD.utils.AppSettings.isUpdateCheckEnabled(this)) {
			findViewById(R.id.check_update).setVisibility(View.INVISIBLE);
		}

		// 标题
		TextView comonTitleText = (TextView) findViewById(R.id.common_title_text);
		comonTitleText.setText(R.string.pop_menu_about);

		// 隐藏菜单按钮
		View menuButton = findViewById(R.id.common_title_menu_button);
		menuButton.setVisibility(View.GONE);

		// 关闭按钮侦听
		closeButton = (ImageView) findViewById(R.id.common_title_colse_button);
		closeButton.setOnClickListener(new CloseClickListener(this));

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.update_wait_info));

		// The checker gets the base class's background looper, so its work runs off the UI thread.
		updateChecker = new UpdateChecker(this, this.getBackgroundLooper());

	}

	/**
	 * Id 0 is the new-version prompt; any other id goes to the base class.
	 */
	protected Dialog onCreateDialogAboutActivity(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0: // 有新版本
		{
			LayoutInflater inflater = getLayoutInflater();
			View contentView = inflater.inflate(R.layout.common_confirm_dialog, null);
			TextView msg = (TextView) contentView.findViewById(R.id.confirm_msg);
			// Managed dialogs are built once per id and then reused, so updateInfo is read only on
			// the first showDialog(0).
			msg.setText(this.updateInfo);

			dialog = new AlertDialog.Builder(this).setTitle(R.string.update_tips).setView(contentView).setIcon(
			        R.drawable.stat_notify_musicplayer).setPositiveButton(R.string.update_now,
			        new UpdateNowListener(this)).setNegativeButton(R.string.update_later,
			        new UpdateLaterListener(this)).create();
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	protected void onDestroyAboutActivity() {
		super.onDestroy();
		if (com.zaltatro.playerHD.utils.AppSettings.isMiniLyricEnabled(getApplicationContext())) {
			sendBroadcast(new Intent("com.kugouhd.android.music.hideminilyric"));
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Hides the mini-lyric on every resume; onStopAboutActivity shows it again only when the
	 * setting is enabled.
	 */
	protected void onResumeAboutActivity() {
		sendBroadcast(new Intent("com.kugouhd.android.music.hideminilyric"));
		super.onResume();
	}

	protected void onStopAboutActivity() {
		super.onStop();
		if (com.zaltatro.playerHD.utils.AppSettings.isMiniLyricEnabled(getApplicationContext())) {
			sendBroadcast(new Intent("com.kugouhd.android.music.showminilyric"));
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// If no activity can handle the intent, the exception is caught and a toast-style message
		// is shown instead of crashing.
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
		    showMessage("本功能暂时不能使用哦");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi sees the result first; super handles it only when Kiwi returns false.
		if(!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateAboutActivity(savedInstanceState);
		
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// A non-null dialog from Kiwi wins; null falls through to this activity's own ids.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		
		if(dialog != null) {
			return dialog;
		}
		return onCreateDialogAboutActivity(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		
		if(dialog != null) {
			return dialog;
		}
		// This overload falls back to super directly and does not reach
		// onCreateDialogAboutActivity.
		return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		onDestroyAboutActivity();
		
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		onResumeAboutActivity();
		
		Kiwi.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		onStopAboutActivity();
		
		Kiwi.onStop(this);
	}
}
