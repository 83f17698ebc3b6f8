/*
 * Gives the account screen an OldRetrieveByEmailFragment as its content.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import com.zaltatro.playerHD.base.frame.base.fragment.BaseFragment;

public class OldRetrieveByEmailActivity extends CommonBaseAccountActivity {

	@Override
	protected BaseFragment createFragment() {
		OldRetrieveByEmailFragment oldRetrieveByEmailFragment = new OldRetrieveByEmailFragment();
		// Passes on the inherited dialogPage before the fragment is returned.
		oldRetrieveByEmailFragment.setDialogPage(dialogPage);
		return oldRetrieveByEmailFragment;	}

}
