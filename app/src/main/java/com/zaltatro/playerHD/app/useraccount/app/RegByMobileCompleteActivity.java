/*
 * Hosts RegByMobileCompleteFragment, the step after code verification: onCreate reads the extras
 * set by openMobileCompleteStep before super.onCreate runs, and createFragment gives them to the
 * new fragment as arguments along with this page's dialogPage.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.playerHD.base.frame.base.fragment.BaseFragment;

public class RegByMobileCompleteActivity extends CommonBaseAccountActivity {
	private Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Intent intent = getIntent();
        extras = intent.getExtras();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseFragment createFragment() {
        RegByMobileCompleteFragment regByMobileCompleteFragment=new RegByMobileCompleteFragment();
        regByMobileCompleteFragment.setArguments(extras);
        regByMobileCompleteFragment.setDialogPage(dialogPage);
        return regByMobileCompleteFragment;
    }

}
