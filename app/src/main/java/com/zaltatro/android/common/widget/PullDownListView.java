package com.zaltatro.android.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that pages down: when the last row comes into view it loads the next page through its
 * PageDownListener on the given looper, then hands the page over on the main thread. The
 * listener's answer tells whether more pages follow (MORE), or not (any other code).
 */
public class PullDownListView extends ListView {

    /** Answer of onFavUsersLoaded when a full page came and more may follow. */
    public static final int MORE = 5;

    /** Loads and takes over the pages of the list. */
    public interface PageDownListener {
        /** Loads one page; runs on the list's looper. */
        Object loadFavUsers(int page, int pageSize);

        /** Takes the loaded page on the main thread; MORE when further pages may follow. */
        int onFavUsersLoaded(int page, int pageSize, Object data);

        void refreshAdapter();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;
    private PageDownListener pageDownListener;
    private AbsListView.OnScrollListener extraScrollListener;
    private int page = 1;
    private int pageSize = 20;
    private boolean canPageDown = true;
    private boolean loading;

    public PullDownListView(Context context) {
        super(context);
        init();
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (extraScrollListener != null) {
                    extraScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (extraScrollListener != null) {
                    extraScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
    }

    public void setLooper(Looper looper) {
        workHandler = new Handler(looper);
    }

    public void setPageDownListener(PageDownListener listener) {
        this.pageDownListener = listener;
    }

    public void setListViewScrollListener(AbsListView.OnScrollListener listener) {
        this.extraScrollListener = listener;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPagezie() {
        return pageSize;
    }

    public void setPagezie(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Whether reaching the end loads another page. */
    public void setmDowm(boolean canPageDown) {
        this.canPageDown = canPageDown;
    }

    /** A page load ended; the next end of list may load again. */
    public void onLoadComplete() {
        loading = false;
    }

    private void loadNextPage() {
        if (!canPageDown || loading || pageDownListener == null || workHandler == null) {
            return;
        }
        loading = true;
        // The page number moves first: the listener may read it back through getPage().
        page = page + 1;
        final int nextPage = page;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                final Object data = pageDownListener.loadFavUsers(nextPage, pageSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int code = pageDownListener.onFavUsersLoaded(nextPage, pageSize, data);
                        pageDownListener.refreshAdapter();
                        if (code != MORE) {
                            canPageDown = false;
                        }
                        onLoadComplete();
                    }
                });
            }
        });
    }
}
