package com.zaltatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.RecyclerViewHost;

/**
 * A vertical list that tells its load-more listeners how it scrolls, so a page can ask for the
 * next page when the user reaches the end.
 */
public class AutoLoadMoreRecyclerView extends RecyclerView implements RecyclerViewHost {

    public AutoLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public AutoLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void addOnLoadMoreScrollListener(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    /** Loads the page's next items when asked. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** The list reached its end: the page loads its next items. */
    public void loadMore() {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
