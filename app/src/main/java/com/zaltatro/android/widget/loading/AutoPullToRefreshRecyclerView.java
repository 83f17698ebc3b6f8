package com.zaltatro.android.widget.loading;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

/**
 * The car's pull-to-refresh list: a RecyclerView that can be pulled from its top to reload and
 * from its bottom to load more. List calls are handed to the RecyclerView.
 */
public class AutoPullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public AutoPullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public AutoPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    /** Whether the list may be pulled at all (its mode is not DISABLED). */
    public boolean canRefresh() {
        return getMode() != Mode.DISABLED;
    }

    /** Jumps the list to the item at position. */
    public void scrollToItem(int position) {
        getRefreshableView().scrollToPosition(position);
    }

    /** The list's own answer: a NestedScrollableHost asks it before it lets the tab pager take a drag. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return getRefreshableView().canScrollHorizontally(direction);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return getRefreshableView().getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getRefreshableView().setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return getRefreshableView().getLayoutManager();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        getRefreshableView().addItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        getRefreshableView().addOnScrollListener(listener);
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        if (getRefreshableView() != null) {
            getRefreshableView().setClipToPadding(clipToPadding);
        }
    }
}
