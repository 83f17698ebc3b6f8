/*
 * View-pager framework delegate whose only change is to supply a new MainFragment as its main
 * fragment. The activity and host listener pass unchanged to ViewPagerFrameworkDelegate.
 */
package com.zaltatro.android.auto.ui;

import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;

public class MainPagerDelegate extends ViewPagerFrameworkDelegate {

    public MainPagerDelegate(AbsFrameworkActivity activity, ViewPagerFrameworkDelegate.Host listener) {
        super(activity, listener);
    }

    @Override
    protected AbsFrameworkFragment createMainFragment() {
        return new MainFragment();
    }

}
