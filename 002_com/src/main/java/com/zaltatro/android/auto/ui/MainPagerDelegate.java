package com.zaltatro.android.auto.ui;

import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.FrameworkFragment;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;

public class MainPagerDelegate extends ViewPagerFrameworkDelegate {

    public MainPagerDelegate(AbsFrameworkActivity activity, FrameworkListener listener) {
        super(activity, listener);
    }

    @Override
    protected FrameworkFragment createMainFragment() {
        return new MainFragment();
    }

}
