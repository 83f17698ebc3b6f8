/*
 * Simpler background fragment without BackgroundSupport: the delegate is a
 * FragmentBackgroundDelegate with this fragment as provider, and the fragment's view is built by
 * inflating getLayoutId through that delegate.
 */
package com.zaltatro.playerHD.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.playerHD.bootstrap.background.BackgroundProvider;
import com.zaltatro.playerHD.bootstrap.background.delegate.BackgroundDelegate;
import com.zaltatro.playerHD.bootstrap.background.delegate.FragmentBackgroundDelegate;

/**
 * 
 * 类描述: 背景设置的简单实现 <br>
 *
 */
public abstract class AbsSimpleBackgoundFragment extends AbsBackgoundFragment implements BackgroundProvider {
  
    @Override
    public BackgroundDelegate getBackgroundDelegate() {
        return getFragmentDelegate();
    }

    @Override
    protected BackgroundDelegate createDelegate() {
        return new FragmentBackgroundDelegate(getContext(), this);
    }

    public FragmentBackgroundDelegate getFragmentDelegate() {
        // The cast depends on createDelegate below returning a FragmentBackgroundDelegate; an
        // override with another type breaks it.
        return (FragmentBackgroundDelegate) super.getBackgroundDelegate();
    }

   
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateView runs after onCreate, so the delegate already exists. The container and
		// saved state are ignored, and the root of the delegate's inflated layout becomes the
		// fragment view.
		return getFragmentDelegate().inflate(getLayoutId()).getRootView();
	}

	/** 获取fragment所需的layoutid */
	protected abstract int getLayoutId();

}
