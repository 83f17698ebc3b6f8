/*
 * Account-screen subclass whose createFragment supplies RegByMobileVerdifyFragment.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import com.zaltatro.playerHD.base.frame.base.fragment.BaseFragment;

public class CloudRegisterFragmentDialogFragment extends CommonBaseAccountActivity{

	@Override
	protected BaseFragment createFragment() {
		// Builds a new instance on every call rather than reusing one.
		return  new RegByMobileVerdifyFragment();
	}

	
	
}
