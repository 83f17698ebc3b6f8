package com.zaltatro.android.common.delegate;

import com.zaltatro.android.common.activity.AbsBaseActivity;

/**
 * Activity counterpart of DelegateFragment: a page that switches on the title bar and list
 * delegates it uses, then binds them with initDelegates() once its layout is set.
 */
public abstract class DelegateActivity extends AbsBaseActivity {

    /** This activity, under the name the pages use for their context. */
    protected android.app.Activity mContext;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    private TitleDelegate titleDelegate;
    private ListDelegate listDelegate;

    /** This activity, for page code written as fragments. */
    public android.app.Activity getActivity() {
        return this;
    }

    public void enableTitleDelegate() {
        titleDelegate = new TitleDelegate(this);
    }

    public void enableTitleDelegate(TitleDelegate.DelegateListener l) {
        titleDelegate = new TitleDelegate(this, l);
    }

    public void enableListDelegate(ListDelegate.ListCallback listener) {
        listDelegate = new ListDelegate(this, listener);
    }

    public TitleDelegate getTitleDelegate() {
        return titleDelegate;
    }

    public ListDelegate getListDelegate() {
        return listDelegate;
    }

    public void initDelegates() {
        if (titleDelegate != null) {
            titleDelegate.init();
        }
        if (listDelegate != null) {
            listDelegate.init();
        }
    }
}
