package com.zaltatro.android.common.widget;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener of a list under a KGScrollRelateLayout head: while the list's first row is on
 * screen the head moves up as far as the row has, after it the head stays scrolled away (as far as
 * its limit lets it). A fling drops the list's image loads still running.
 */
public class KGScrollHeadListener implements AbsListView.OnScrollListener {

    protected KGScrollRelateLayout scrollRelateLayout;
    private boolean listViewVisibility = true;
    private boolean scrollEnabled = true;
    private ListImageLoader listImageLoader;

    public KGScrollHeadListener() {
    }

    public KGScrollHeadListener(KGScrollRelateLayout scrollRelateLayout) {
        this.scrollRelateLayout = scrollRelateLayout;
    }

    public KGScrollRelateLayout getScrollRelateLayout() {
        return scrollRelateLayout;
    }

    /** Whether the list under the head is shown (the head follows only a shown list). */
    public boolean isListViewVisibility() {
        return listViewVisibility;
    }

    public void setListViewVisibility(boolean isListViewVisibility) {
        listViewVisibility = isListViewVisibility;
    }

    /** Off: the head stays where it is while the list scrolls. */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setListImageLoader(ListImageLoader listImageLoader) {
        this.listImageLoader = listImageLoader;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScrollInternal(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        onScrollStateChangedInternal(view, scrollState);
    }

    public void onScrollInternal(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!scrollEnabled || !isListViewVisibility() || getScrollRelateLayout() == null || view.getChildCount() == 0) {
            return;
        }
        KGScrollRelateLayout head = getScrollRelateLayout();
        View first = view.getChildAt(0);
        int y = firstVisibleItem == 0 ? -first.getTop() : head.getHeight();
        head.scrollTo(0, Math.max(0, y));
    }

    public void onScrollStateChangedInternal(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING && listImageLoader != null) {
            listImageLoader.cancelAll();
        }
    }
}
