/*
 * Hosts RegByMobileCodeFragment for the code entry step of phone registration: onCreate reads the
 * extras that openMobileCodeStep put in the intent, before super.onCreate runs, and createFragment
 * gives them to a new fragment as arguments along with this page's dialogPage.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.playerHD.base.frame.base.fragment.BaseFragment;

public class RegByMobileCodeActivity extends CommonBaseAccountActivity {
	private Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Intent intent = getIntent();
        extras = intent.getExtras();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseFragment createFragment() {
        RegByMobileCodeFragment regByMobileCodeFragment=new RegByMobileCodeFragment();
        regByMobileCodeFragment.setArguments(extras);
        regByMobileCodeFragment.setDialogPage(dialogPage);
        return regByMobileCodeFragment;
    }

}
