package com.zaltatro.common.useraccount.app;

import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * Registration by user name: the account activity whose page is a RegByUserNameFragment.
 */
public class RegByUserNameActivity extends CommonBaseAccountActivity {

    @Override
    protected AbsFrameworkFragment createStartFragment() {
        return new RegByUserNameFragment();
    }
}
