/*
 * Account activity whose only job is to open the password-change fragment as its starting screen.
 */
package com.zaltatro.common.userinfo;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.useraccount.app.CommonBaseAccountActivity;

public class ModifyPasswordActivity extends CommonBaseAccountActivity {

	@Override
	protected AbsFrameworkFragment createStartFragment() {
		return new UserInfoModifyPassWordFragment();
	}

}
