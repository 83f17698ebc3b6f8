/*
 * Account dialog whose first page is a CloudLoginFragment built from the host intent's extras. It
 * subscribes to the event bus, keeps the result handler delivered by AccountEvent and forwards
 * every activity result to it. When destroyed, it hides the keyboard using the pager's window
 * token.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.common.useraccount.entity.ActivityResultHandler;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.useraccount.event.AccountEvent;
import com.zaltatro.playerHD.base.frame.base.fragment.BaseFragment;

/**
 * 用户账户  登录和注册页面
 */
public class KgUserLoginAndRegActivity extends CommonBaseAccountActivity {
	
	private Bundle args;
    private ActivityResultHandler activityResultHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Read in onCreate, before onViewCreated calls createFragment, so the login page receives
		// these extras; this is null when the intent has none.
		args = intent.getExtras();
	}


	@Override
	protected BaseFragment createFragment() {
		CloudLoginFragment loginFragment = new CloudLoginFragment();	
		loginFragment.setArguments(args);
		return loginFragment;
	}
	
	@Override
	protected boolean isUseEventBus() {
		return true;
	}

	/** The login page hands over the handler of its third-party sign-in results. */
	public void onEventMainThread(AccountEvent event) {
		activityResultHandler = event.getResultHandler();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before any AccountEvent reach only the superclass.
		if(activityResultHandler != null){
			activityResultHandler.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onDestroy() { 
		super.onDestroy();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);           
		imm.hideSoftInputFromWindow(findViewById(R.id.kg_reg_viewPager).getWindowToken(),0);  
	}


}
