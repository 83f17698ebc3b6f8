package com.zaltatro.common.userinfo;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.useraccount.app.CommonBaseAccountActivity;

/**
 * Binds or changes the phone number of the user's account, starting with UserInfoBindMobileVerdifyFragment.
 */
public class ModifyOrSetBindPhoneActivity extends CommonBaseAccountActivity {

	@Override
	protected AbsFrameworkFragment createStartFragment() {
		return new UserInfoBindMobileVerdifyFragment();
	}
}
