/*
 * Phone-verification step of the bind flow: runs in mode 2, hides the register-by-username view,
 * and passes a verified code and number to openBindMobileCode in the order received.
 */
package com.zaltatro.common.userinfo;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.R;
import com.zaltatro.common.useraccount.app.BaseMobileVerdifyFragment;

public class UserInfoBindMobileVerdifyFragment extends BaseMobileVerdifyFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
    
	private final int MSG_UNUSED = 2;
	
	@Override
	public int getMode() {
		return MSG_UNUSED;
	}
	
	@Override
	public void hideProgress() {
		findViewSafe(R.id.kg_reg_by_username).setVisibility(View.GONE);
	}

	@Override
	public void onCodeVerified(String verifyCode, String phoneNumber) {
		openBindMobileCode(verifyCode, phoneNumber);
	}
}
