/*
 * Final step of binding a phone number: once the base fragment reports a verified code, a
 * BindMobileProtocol.bindMobile request is queued on sendCodeHandler and its outcome is posted to
 * resultHandler. On success the number is saved in AppStateManager under "user_bind_phone", a
 * success toast and a modify-success broadcast follow, and the activity finishes. On failure the
 * server error is toasted. The handlers are built in hideProgress, so that method must have run
 * before onCodeVerified.
 */
package com.zaltatro.common.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.R;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.useraccount.app.BaseMobileCodeFragment;
import com.zaltatro.common.useraccount.entity.AccountResponse;
import com.zaltatro.common.userinfo.protocol.BindMobileProtocol;

public class UserInfoBindMobileCodeFragment extends BaseMobileCodeFragment {
	private final int sendCodeType = 2;

	/**
	 * Reports mode 2 to the base fragment.
	 */
	@Override
	public int getMode() {
		return sendCodeType;
	}
	
	@Override
	public void hideProgress() {
		sendCodeHandler = new BindMobileSendHandler(getLooper());
		resultHandler = new BindMobileResultHandler();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The arguments are not used here; the send handler reads the fragment's phoneNumber and
	 * verifyCode fields when it runs.
	 */
	@Override
	public void onCodeVerified(String phone, String verifyCode) {
		showProgress();
		// Removing any queued request first keeps at most one bind call pending.
		sendCodeHandler.removeMessages(MSG_SEND_CODE);
		sendCodeHandler.sendEmptyMessage(MSG_SEND_CODE);
	}
	
	private BindMobileSendHandler sendCodeHandler = null;
	private BindMobileResultHandler resultHandler = null;
	private final int MSG_SEND_CODE = 1;
	private final int MSG_BIND_SUCCESS = 2;
	private final int MSG_BIND_FAILED = 3;
	
	private class BindMobileSendHandler extends Handler{
		public BindMobileSendHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEND_CODE:
				BindMobileProtocol protocol = new BindMobileProtocol();
				// The user id, phoneNumber and verifyCode are read when the message is handled,
				// not when it was queued.
				AccountResponse info = protocol.bindMobile(AccountManager.getUserId(), phoneNumber, verifyCode);
				
				if (info!=null && info.isSuccess()) {
					resultHandler.removeMessages(MSG_BIND_SUCCESS);
					resultHandler.sendEmptyMessage(MSG_BIND_SUCCESS);
				}else{
					Message msg2 = new Message();
					msg2.what = MSG_BIND_FAILED;
					msg2.obj = info;
					resultHandler.removeMessages(MSG_BIND_FAILED);
					resultHandler.sendMessage(msg2);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	private class BindMobileResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case MSG_BIND_SUCCESS:
				dismissProgress();
				AppStateManager.getInstance().putString("user_bind_phone", phoneNumber);
				
				showCustomToast(String.format(getString(R.string.kg_userinfo_phone_modify_success_tips), phoneNumber));
				sendIntent(new Intent("com.zaltatro.playerHD.action.ACTION_USERINFO_MODIFY_SUCCESS"));
				getActivity().finish();
				break;
				
			case MSG_BIND_FAILED:
				AccountResponse info2 = (AccountResponse)msg.obj;
				dismissProgress();
				if (info2 != null) {
					showToast(info2.getError());
				}
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	}
}
