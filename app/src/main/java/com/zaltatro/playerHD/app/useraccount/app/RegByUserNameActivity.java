/*
 * Hosts username registration: createFragment creates a RegByUserNameFragment, passes on the
 * inherited dialogPage value and returns it.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import com.zaltatro.playerHD.base.frame.base.fragment.BaseFragment;

/**
 * 用户名注册身份 activity
 */
public class RegByUserNameActivity extends CommonBaseAccountActivity{

    @Override
    protected BaseFragment createFragment() {
        RegByUserNameFragment regByUserNameFragment = new RegByUserNameFragment();
        regByUserNameFragment.setDialogPage(dialogPage);
        return regByUserNameFragment;
    }
}
