/*
 * Login and registration host that starts the pager on a CloudLoginFragment, forwards activity
 * results to a handler that a page registers, and hides the soft keyboard when destroyed.
 */
package com.zaltatro.common.useraccount.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.common.R;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.useraccount.entity.ActivityResultHandler;

public class KgUserLoginAndRegActivity extends CommonBaseAccountActivity {
	/**
	 * A single slot: setActivityResultHandler replaces any earlier handler, and results are passed
	 * on only while one is set.
	 */
	private ActivityResultHandler activityResultHandler;

	private Bundle launchExtras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		launchExtras = intent.getExtras();
	}

	@Override
	protected AbsFrameworkFragment createStartFragment() {
		CloudLoginFragment fragment = new CloudLoginFragment();
		fragment.setArguments(launchExtras);
		return fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (activityResultHandler != null) {
			activityResultHandler.onActivityResult(requestCode,
					resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs after super.onDestroy and looks the pager view up again by id to get its window
		// token.
		imm.hideSoftInputFromWindow(
				findViewById(R.id.kg_reg_viewPager).getWindowToken(), 0);
	}

	public void setActivityResultHandler(
			ActivityResultHandler onActivityResult) {
		this.activityResultHandler = onActivityResult;
	}
}
