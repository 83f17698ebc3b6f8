package com.zaltatro.common.userinfo;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.useraccount.app.CommonBaseAccountActivity;

/**
 * Binds or changes the e-mail address of the user's account, starting with UserInfoBindEmailFragment.
 */
public class ModifyOrSetBindEmailActivity extends CommonBaseAccountActivity {

	@Override
	protected AbsFrameworkFragment createStartFragment() {
		return new UserInfoBindEmailFragment();
	}
}
