package com.zaltatro.android.common.helper;

import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.zaltatro.android.common.widget.ImageLoader;

/**
 * Scroll listener of lists whose rows load pictures: while the list flings the row loads are
 * dropped; once it stops, the visible rows are bound again so their pictures load.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

    private final ImageLoader imageLoader;
    private boolean flung;

    public ListScrollListener(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            flung = true;
            if (imageLoader != null) {
                imageLoader.cancelAll();
            }
        } else if (scrollState == SCROLL_STATE_IDLE && flung) {
            flung = false;
            rebind(view.getAdapter());
        }
    }

    private void rebind(Adapter adapter) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // An expandable list's own wrapper is a BaseAdapter too.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
