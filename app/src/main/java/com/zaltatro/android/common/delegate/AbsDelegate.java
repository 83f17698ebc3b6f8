package com.zaltatro.android.common.delegate;

import android.view.View;

/**
 * A part of a page (e.g. its title bar) that binds views of the page's own layout: init() looks the views up
 * (initViews) once the page's view exists.
 */
public abstract class AbsDelegate {

    protected final DelegateFragment mFragment;

    public AbsDelegate(DelegateFragment fragment) {
        this.mFragment = fragment;
    }

    /** Call once the fragment's view is created. */
    public void init() {
        initViews();
    }

    public abstract void initViews();

    /** A view of the page's layout, or null when the page has no view (yet) or no such view. */
    protected View findView(int id) {
        View root = mFragment.getView();
        return root != null ? root.findViewById(id) : null;
    }
}
