/*
 * Hosts the phone-verification registration step: createFragment builds a
 * RegByMobileVerdifyFragment, passes on the inherited dialogPage value and returns it.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import com.zaltatro.playerHD.base.frame.base.fragment.BaseFragment;

//手机注册-验证码输入

public class RegByMobileVerdifyActivity extends CommonBaseAccountActivity{

    @Override
    protected BaseFragment createFragment() {
        RegByMobileVerdifyFragment regByMobileVerdifyFragment = new RegByMobileVerdifyFragment();
        regByMobileVerdifyFragment.setDialogPage(dialogPage);
        return regByMobileVerdifyFragment;
    }
}
