/*
 * Default background fragment whose delegate is a FragmentBackgroundDelegate, with this fragment
 * set as both its provider and its BackgroundSupport.
 */
package com.zaltatro.playerHD.app.base;

import com.zaltatro.playerHD.bootstrap.background.BackgroundProvider;
import com.zaltatro.playerHD.bootstrap.background.BackgroundSupport;
import com.zaltatro.playerHD.bootstrap.background.delegate.BackgroundDelegate;
import com.zaltatro.playerHD.bootstrap.background.delegate.FragmentBackgroundDelegate;

/**
 * 
 * 类描述: 默认的fragment设置背景的基类 包含了设置背景的默认流程的实现<br>
 */
public abstract class AbsDefaultBackgoundFragment extends AbsBackgoundFragment implements
        BackgroundProvider, BackgroundSupport {

    @Override
    public BackgroundDelegate getBackgroundDelegate() {
        return getFragmentDelegate();
    }

    @Override
    protected BackgroundDelegate createDelegate() {
        // Whatever the chained setter returns is what the base class stores, and later casts in
        // getFragmentDelegate.
        return new FragmentBackgroundDelegate(getContext(), this).setBackgroundSupport(this);
    }

    public FragmentBackgroundDelegate getFragmentDelegate() {
        // The cast holds only while createDelegate yields a FragmentBackgroundDelegate; a subclass
        // override returning another type makes this throw ClassCastException.
        return (FragmentBackgroundDelegate) super.getBackgroundDelegate();
    }
}
