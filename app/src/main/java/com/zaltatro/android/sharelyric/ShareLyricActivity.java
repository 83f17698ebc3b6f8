/*
 * Lets the user pick between two share styles, each shown as a tab backed by its own fragment,
 * before sharing the lines passed in. Both fragments get the same intent extras as their
 * arguments. The sure button forwards to the fragment of the current tab and marks the activity as
 * shared. On finish, a shared activity reports result 1, which makes SelectLyricActivity close
 * too.
 */
package com.zaltatro.android.sharelyric;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

public class ShareLyricActivity extends KGSwipeBackActivity {

	private Button portraitTabButton, letterTabButton;
	private ShareLyricPortraitFragment portraitFragment;
	private ShareLyricLetterFragment letterFragment;
	/**
	 * Starts at -1 so that the first switchTab(0) call from initTabs is not skipped as a repeat.
	 */
	private int currentTab = -1;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Intent intent;
	private Bundle extras;
	private View picView;
	/**
	 * Set by confirmShare and read in finish to decide whether result 1 is reported to the caller.
	 */
	public boolean shared = false;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_back :
					scrollToFinishActivity();
					break;
				case R.id.btn_sure :
					confirmShare();
					break;
				case R.id.portrait_tab :
					switchTab(0);
					break;
				case R.id.letter_tab :
					switchTab(1);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_lyric_activity);
		bindViews();
		initTabs();
	}

	private void bindViews() {
		portraitTabButton = (Button) findViewById(R.id.portrait_tab);
		letterTabButton = (Button) findViewById(R.id.letter_tab);
		picView = findViewById(R.id.sharelyric_tab).findViewById(R.id.sharelyic_pic);
		ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
		ImageButton sureButton = (ImageButton) findViewById(R.id.btn_sure);
		portraitTabButton.setOnClickListener(clickListener);
		letterTabButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		sureButton.setOnClickListener(clickListener);
	}

	private void initTabs() {
		intent = getIntent();
		extras = intent.getExtras();
		fragmentManager = getSupportFragmentManager();
		// Must run after the extras and fragment manager are set above, because switchTab uses
		// both.
		switchTab(0);
	}

	private void confirmShare() {
		// Any tab other than 0 is treated as the second tab, whose fragment is created by
		// switchTab(1).
		if (currentTab == 0) {
			BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_SHARE_LYRIC_PORTRAIT_PAGE));
			portraitFragment.shareLyric();
		} else {
			BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_SHARE_LYRIC_LETTER_PAGE));
			letterFragment.shareLyric();
		}
		// Set right after the fragment's share call, whatever that call does, so finishing
		// afterwards always reports result 1.
		shared = true;
	}

	@SuppressWarnings("deprecation")
	private void switchTab(int tab) {
		// Tapping the tab that is already shown does nothing, so its fragment is not rebuilt.
		if (tab == currentTab) {
			return;
		}

		transaction = fragmentManager.beginTransaction();
		if (tab == 0) {
			portraitTabButton.setBackgroundResource(R.drawable.share_lyric_left_current_tab);
			portraitTabButton.setTextColor(getResources().getColor(R.color.white));
			letterTabButton.setBackgroundResource(R.drawable.share_lyric_right_tab);
			letterTabButton.setTextColor(getResources().getColor(R.color.share_lyric_tab_color));

			// A new fragment is created on every switch, so the page of the tab being left is not
			// kept.
			portraitFragment = new ShareLyricPortraitFragment();
			portraitFragment.setArguments(extras);
			transaction.replace(R.id.sharelyric_tab, portraitFragment);
			transaction.addToBackStack(null);
			// commitAllowingStateLoss still commits when the activity state has already been
			// saved, instead of throwing.
			transaction.commitAllowingStateLoss();
			currentTab = 0;
		} else if (1 == tab) {
			letterTabButton.setBackgroundResource(R.drawable.share_lyric_right_current_tab);
			letterTabButton.setTextColor(getResources().getColor(R.color.white));
			portraitTabButton.setBackgroundResource(R.drawable.share_lyric_left_tab);
			portraitTabButton.setTextColor(getResources().getColor(R.color.share_lyric_tab_color));

			letterFragment = new ShareLyricLetterFragment();
			letterFragment.setArguments(extras);
			transaction.replace(R.id.sharelyric_tab, letterFragment);
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
			currentTab = 1;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handling the first back press here, and returning true, closes the whole activity
		// through the swipe-back exit rather than undoing tab switches from the back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			scrollToFinishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		if (shared) {
			// Reports result 1 to SelectLyricActivity, which finishes when it sees request code 2
			// with this result.
			setResult(1);
		}
		super.finish();
	}

}
