/*
 * Hosts the registration code-entry screen. The launching intent's extras are stored before
 * super.onCreate runs, and they are handed as arguments to the code fragment that is built as the
 * start fragment.
 */
package com.zaltatro.common.useraccount.app;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.common.base.AbsFrameworkFragment;

public class RegByMobileCodeActivity extends CommonBaseAccountActivity {

	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		extras = intent.getExtras();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected AbsFrameworkFragment createStartFragment() {
		RegByMobileCodeFragment regByMobileCompleteFragment = new RegByMobileCodeFragment();
		regByMobileCompleteFragment.setArguments(extras);
		return regByMobileCompleteFragment;
	}
}
