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
     * Back was pressed while this page is in front: true when the page consumed it (went back
     * inside itself); a page that has nothing of its own to go back through leaves it to the
     * activity.
     */
    public boolean onBackPressed() {
        return false;
    }
}
