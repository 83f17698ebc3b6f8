/*
 * Supplies the list for the pull container: a ListView whose scroll position decides when a pull
 * may start at either edge. A scroll listener records whether the first or the last item is
 * showing. When scrolling stops, it tells the matching listener and marks that edge as the one the
 * next refresh comes from. The item-click listener and adapter pass straight through to the inner
 * list.
 */
package com.zaltatro.common.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

/**
 * A ListView that can be pulled to refresh (from the top) or to load more (from the bottom), and
 * that tells a listener when its last item comes into view.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener lastItemVisibleListener;
    private OnFirstItemVisibleListener firstItemVisibleListener;
    /**
     * Rewritten on every onScroll callback and read only when the scroll state turns idle.
     */
    private boolean lastItemVisible;
    private boolean firstItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The last item wins: in a list short enough to show both ends, only the last-item
                // listener is told.
                if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && lastItemVisibleListener != null) {
                    // Set before the listener runs, so a setRefreshing call made inside the
                    // listener refreshes from the end.
                    setRefreshFromStart(false);
                    lastItemVisibleListener.onLastItemVisible();
                } else if (scrollState == SCROLL_STATE_IDLE && firstItemVisible && firstItemVisibleListener != null) {
                    // Likewise marks the start as the refresh edge before the first-item listener
                    // runs.
                    setRefreshFromStart(true);
                    firstItemVisibleListener.onFirstItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first 10, visible 5 and total 15 give 15 >= 15, so the last item
                // shows; an empty list clears both flags.
                lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                firstItemVisible = totalItemCount > 0 && firstVisibleItem == 0;
            }
        });
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list counts as ready; otherwise the first item must be showing with its top not
        // above the top padding.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        // With nothing shown there is nothing to scroll, so a pull from the end may start.
        if (list.getChildCount() == 0 || count == 0) {
            return true;
        }
        // Ready only when the last item is showing and its bottom fits above the bottom padding.
        return list.getLastVisiblePosition() == count - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public void setOnFirstItemVisibleListener(OnFirstItemVisibleListener listener) {
        firstItemVisibleListener = listener;
    }
}
