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

    /** The page's list (a KGSlideHeaderListView in the pages that use this delegate), or null. */
    @Override
    public com.zaltatro.android.common.widget.KGSlideHeaderListView getListView() {
        android.widget.ListView list = super.getListView();
        return list instanceof com.zaltatro.android.common.widget.KGSlideHeaderListView
                ? (com.zaltatro.android.common.widget.KGSlideHeaderListView) list : null;
    }
}
