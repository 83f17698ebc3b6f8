/*
 * Hosts the last registration step. Before super.onCreate, it stores the intent extras, which
 * carry the phone and code that the completion fragment reads, and passes them to that fragment as
 * its arguments.
 */
package com.zaltatro.common.useraccount.app;

import android.os.Bundle;

import com.zaltatro.common.base.AbsFrameworkFragment;

public class RegByMobileCompleteActivity extends CommonBaseAccountActivity {
	
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		extras = getIntent().getExtras();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected AbsFrameworkFragment createStartFragment() {
		RegByMobileCompleteFragment regByMobileCompleteFragment = new RegByMobileCompleteFragment();
		regByMobileCompleteFragment.setArguments(extras);
		return regByMobileCompleteFragment;
	}
}
