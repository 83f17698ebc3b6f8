/*
 * Base web fragment that passes login, logout and network-mode broadcasts to the page. It also
 * dispatches numeric codes from onCallCode and onQueryCode to abstract handlers that subclasses
 * implement. The receiver is registered in onViewCreated and unregistered in onDestroyView, so it
 * only runs while the view exists. Codes without a case, and handlers with no return value, yield
 * an empty string.
 */
package com.zaltatro.android.app.flexowebview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

/**
 * 常用逻辑实现的抽象类。<br>
 */
public abstract class AbsFlexoLogicFragment extends AbsBaseFlexoWebFragment {

	/**
	 * Login and logout both call the page's userStatus function with code 201, passing
	 * getUserStatus(1) or getUserStatus(0).
	 */
	private BroadcastReceiver userStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.playerHD.user_login_success".equals(action)) {
				String userStatus = getUserStatus(1);
				// The status string is joined into the script without quotes, so getUserStatus
				// must return a valid JavaScript expression such as a JSON object.
				loadUrl("javascript:KgWebMobileCall.userStatus(201,"
						+ userStatus + ")");
			} else if ("com.zaltatro.playerHD.user_logout".equals(action)) {
				String userStatus = getUserStatus(0);
				loadUrl("javascript:KgWebMobileCall.userStatus(201,"
						+ userStatus + ")");
			} else if ("com.zaltatro.playerHD.net_mode_changed_action".equals(action)) {
				// The string this returns is discarded.
				onNetModeChanged();
			}

		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registration happens only after the view exists and is paired with the unregister in
		// onDestroyView, so each view lifetime adds exactly one registration.
		registerUserReceiver();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterUserReceiver();
	}

	/**
	 * 获取当前用户状态
	 * 
	 * @param status
	 * @return
	 */
	public abstract String getUserStatus(int status);

	// 网络模式改变时调用
	public abstract String onNetModeChanged();

	// query code 101
	public abstract String handleQuery101();

	// query code 103
	public abstract void handleQuery103();

	// query code 122
	public abstract String handleQuery122();

	// query code 124
	public abstract String handleQuery124();

	// code 102
	public abstract String handleCode102(String content);

	// code 107
	public abstract void handleCode107(String content);

	// code 108
	public abstract void handleCode108(String content);

	// code 111
	public abstract void handleCode111(String content);

	// code 114
	public abstract void handleCode114(String content);

	// code 115
	public abstract void handleCode115(String content);

	// code 116
	public abstract void handleCode116(String content);

	// code 117
	public abstract void handleCode117(String content);

	// code 119
	public abstract void handleCode119(String content);

	// code 123
	public abstract void handleCode123(String content);

	// code 125
	public abstract String handleCode125(String content);

	// code 126
	public abstract void handleCode126(String content);

	// code 127
	public abstract void handleCode127(String content);



	/**
	 * Codes 102 and 125 return their handler's string. The other listed codes run their handler
	 * and fall through to an empty string, as does any code not listed.
	 */
	@Override
	protected String onCallCode(int type, String content) {
		switch (type) {

		case 102:
			return handleCode102(content);

		case 107:
			handleCode107(content);
			break;

		case 108:
			handleCode108(content);
			break;
		case 111:
			handleCode111(content);
			break;

		case 114:
			handleCode114(content);
			break;
		case 115:
			handleCode115(content);
			break;
		case 116:
			handleCode116(content);
			break;
		case 117:
			handleCode117(content);
			break;
		case 119:
			handleCode119(content);
			break;
		case 123:
			handleCode123(content);
			break;
		case 125:
			return handleCode125(content);
		case 126:
			handleCode126(content);
			break;
		case 127:
			handleCode127(content);
			break;
		}
		return "";
	}

	@Override
	protected String onQueryCode(int type) {
		switch (type) {
		case 101:
			return handleQuery101();
		case 102:
			// Query 102 reuses the call handler with null content and ignores its result, so this
			// query always answers an empty string.
			handleCode102(null);
			break;
		case 103:
			handleQuery103();
			break;
		case 122:
			return handleQuery122();
		case 124:
			return handleQuery124();
		}
		return "";
	}

	private void registerUserReceiver() {
		// The filter must list every action that userStatusReceiver checks, because an action
		// missing here is never delivered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.user_login_success");
		filter.addAction("com.zaltatro.playerHD.user_logout");
		filter.addAction("com.zaltatro.playerHD.net_mode_changed_action");
		registerReceiver(userStatusReceiver, filter);
	}

	private void unregisterUserReceiver() {
		unregisterReceiver(userStatusReceiver);
	}

}
