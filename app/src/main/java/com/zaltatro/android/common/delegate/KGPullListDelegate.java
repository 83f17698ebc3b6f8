package com.zaltatro.android.common.delegate;

import androidx.fragment.app.Fragment;

/**
 * List delegate of pages whose list is pulled down for more: the same list binding, refreshed
 * when the page reloads it.
 */
public class KGPullListDelegate extends ListDelegate {

    public KGPullListDelegate(Fragment fragment, ListCallback callback) {
        super(fragment, callback);
    }
}
