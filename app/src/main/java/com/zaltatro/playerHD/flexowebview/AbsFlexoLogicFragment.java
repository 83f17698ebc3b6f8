/*
 * Adds a broadcast receiver for login, logout and network-mode changes, registered when the view
 * is created and unregistered when it is destroyed. Login and logout push a userStatus JavaScript
 * call with code 201 and a payload from buildUserStatusJson(1) or buildUserStatusJson(0).
 */
package com.zaltatro.playerHD.flexowebview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

public abstract class AbsFlexoLogicFragment extends AbsBaseFlexoWebFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered after super has created the WebView and started the page load, so broadcasts
		// can be forwarded to the page.
		registerUserStatusReceiver();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistered in the matching teardown, so each registration is paired with one
		// unregister.
		unregisterUserStatusReceiver();
	}

	private void registerUserStatusReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.user_login_success");
		filter.addAction("com.zaltatro.playerHD.user_logout");
		filter.addAction("com.zaltatro.playerHD.net_mode_changed_action");
		registerReceiver(userStatusReceiver, filter);
	}

	private void unregisterUserStatusReceiver() {
		unregisterReceiver(userStatusReceiver);
	}

	/**
	 * Login and logout each produce one userStatus call; the network-mode action calls
	 * buildNetworkStatusJson.
	 */
	private BroadcastReceiver userStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.playerHD.user_login_success".equals(action)) {
				String userinfo = buildUserStatusJson(1);
				loadUrl("javascript:KgWebMobileCall.userStatus(201,"+userinfo+")");
			} else if ("com.zaltatro.playerHD.user_logout".equals(action)) {
				String userinfo = buildUserStatusJson(0);
				loadUrl("javascript:KgWebMobileCall.userStatus(201,"+userinfo+")");
			}else if("com.zaltatro.playerHD.net_mode_changed_action".equals(action)){
				buildNetworkStatusJson();
			}
		}
	};

	public abstract String buildUserStatusJson(int status);
	public abstract String buildNetworkStatusJson();
}
