package com.zaltatro.common.useraccount.app;

import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * Password retrieval by e-mail (web page): the account activity whose page is an
 * OldRetrieveByEmailFragment.
 */
public class OldRetrieveByEmailActivity extends CommonBaseAccountActivity {

    @Override
    protected AbsFrameworkFragment createStartFragment() {
        return new OldRetrieveByEmailFragment();
    }
}
