package com.zaltatro.common.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Root of the app's page fragments: every page (AbsFrameworkFragment and its subclasses) is a
 * BaseFragment, so a page in front can be opened from or closed by type-neutral code.
 */
public abstract class BaseFragment extends Fragment {

    /** Opens the page clazz with bundle as its arguments, keeping this page. */
    public abstract void startFragment(Class<? extends Fragment> clazz, Bundle bundle);

    /** Closes this page. */
    public abstract void finish();

    /**
     * Back was pressed while this page is in front: true when it was consumed. A page opened over
     * the main page of its activity's page stack closes (the page below shows); the main page
     * leaves it to the activity. A page that goes back inside itself first overrides this.
     */
    public boolean onBackPressed() {
        android.app.Activity activity = getActivity();
        FrameworkDelegate delegate = activity instanceof AbsFrameworkActivity
                ? ((AbsFrameworkActivity) activity).getDelegate() : null;
        return delegate instanceof ViewPagerFrameworkDelegate && ((ViewPagerFrameworkDelegate) delegate).closePage(this);
    }
}
