package com.zaltatro.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * Base of the home fragment: it builds its view without inflater arguments, is told when the view exists, and
 * loads its content lazily, the first time it is shown with a view; the tabs it shows can be rebuilt.
 */
public abstract class BaseMainFragment extends DelegateFragment {

    private boolean lazyLoaded;

    /** The fragment's root view. */
    public abstract View onCreateView();

    /** The view from onCreateView() exists. */
    public abstract void onViewCreated(Bundle savedInstanceState);

    /** First time the fragment is shown with its view. */
    protected abstract void onLazyLoad();

    /** Rebuilds the tabs from the current tab configuration. */
    public abstract void refreshTabs();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyLoaded = false;
    }

    private void lazyLoad() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }
}
