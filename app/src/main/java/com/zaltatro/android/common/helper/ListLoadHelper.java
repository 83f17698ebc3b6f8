package com.zaltatro.android.common.helper;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Paging for a list: when the list is scrolled to its last row and more rows can be had, asks its
 * listener once to load them; the caller tells when the load ended and whether more are left.
 */
public class ListLoadHelper implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener listener;
    private boolean loading;
    private boolean hasMore = true;

    public ListLoadHelper(ListView listView) {
        listView.setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /** A load ended; hasMore tells whether the end of the list may ask again. */
    public void onLoadFinished(boolean hasMore) {
        this.loading = false;
        this.hasMore = hasMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener == null || loading || !hasMore || totalItemCount == 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            listener.onLoad();
        }
    }
}
