package com.zaltatro.android.common.delegate;

import androidx.fragment.app.Fragment;
import android.app.Activity;
import android.view.View;

/**
 * The page a delegate works on: a DelegateFragment or a DelegateActivity. Views are looked up
 * in the page's own layout.
 */
class DelegateHost {
    final Fragment fragment;
    final DelegateActivity activity;

    DelegateHost(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    DelegateHost(DelegateActivity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    View findViewById(int id) {
        if (fragment != null) {
            View root = fragment.getView();
            return root != null ? root.findViewById(id) : null;
        }
        return activity.findViewById(id);
    }

    /** Closes the page: a fragment is taken off its stack, an activity finishes. */
    void finish() {
        if (fragment != null) {
            Activity host = fragment.getActivity();
            if (host != null) {
                host.onBackPressed();
            }
        } else {
            activity.finish();
        }
    }

}
