/*
 * Account host activity whose base class is given a UserInfoModifyPassWordFragment as the fragment
 * to show.
 */
package com.zaltatro.android.useraccount;

import com.zaltatro.playerHD.app.useraccount.app.CommonBaseAccountActivity;
import com.zaltatro.playerHD.base.frame.base.fragment.BaseFragment;

/**  
 * 密码修改界面的启动控制界面 
 */

public class ModifyPasswordActivity extends CommonBaseAccountActivity{

	@Override
	protected BaseFragment createFragment() {
		return new UserInfoModifyPassWordFragment();
	}

}
