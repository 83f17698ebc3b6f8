/*
 * Pager adapter that builds a fixed set of pages up front in initPages and reuses them for the
 * life of the adapter. Each page holds a pull-to-refresh list supplied by the subclass and an
 * overlay view for empty or error states, optionally under a header that scrolls away. The
 * per-page views live in parallel lists indexed by page position. All data loading is delegated to
 * an OnLoadDataListener, which is always told the page index held in currentPage, so callers must
 * keep currentPage in step with the page shown. initPages must run, through the two-argument
 * constructor or directly, before any other method, because the lists stay null until then.
 */
package com.zaltatro.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PullRefreshPagerAdapter extends PagerAdapter {

    public interface OnLoadDataListener {

        /**
         * refresh is true when the page should be loaded from scratch (page switch, empty page,
         * retry) and false when more items should be appended; isRetryClick is true only when the
         * overlay's retry button triggered the call.
         */
        void onLoadData(int currentPage, boolean refresh, boolean isRetryClick);
    }

    // 当前页
    private int currentPage = 0;
    // 当前页面是否是没数据
    private HashMap<Integer, Boolean> pageEmptyFlags;
    /**
     * One list per page, where the list index equals the page position; getCount returns the size
     * of this list.
     */
    private List<AutoPullToRefreshRecyclerView> pullRefreshViews;
    /**
     * Parallel to pullRefreshViews: the overlay at index i belongs to page i and carries i as its
     * tag.
     */
    private List<InvalidDataView> invalidViews;
    // key为位置，value为顶部View
    private SparseArray<View> topViews;
    /**
     * Root layout of each page; this exact object is what instantiateItem adds to the pager and
     * returns as the page key.
     */
    private List<ViewGroup> pageViews;
    private OnLoadDataListener loadDataListener;
    /**
     * When a list comes to rest with its last item fully shown, this listener asks for the next
     * chunk of the current page, with refresh set to false.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isAtBottom(recyclerView) && loadDataListener != null) {
                    loadDataListener.onLoadData(getCurrentPage(), false, false);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * Acts on currentPage rather than on the clicked overlay's tag, so it hides and reloads
     * whichever page the adapter currently considers current.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CollectionUtils.isEmpty(invalidViews)) {
                invalidViews.get(getCurrentPage()).setVisibility(View.GONE);
            }
            if (loadDataListener != null) {
                loadDataListener.onLoadData(getCurrentPage(), true, true);
            }
        }
    };

    /**
     * Leaves every list null; initPages must be called before the adapter is used.
     */
    public PullRefreshPagerAdapter() {
    }

    public PullRefreshPagerAdapter(Context context, int pageCount) {
        initPages(context, pageCount);
    }

    /**
     * Uses the last laid-out child as the last visible one; returns NO_POSITION when the list has
     * no children.
     */
    private static int getLastVisiblePosition(RecyclerView rvSearchResult) {
        View lastVisibleView = rvSearchResult.getChildAt(rvSearchResult.getChildCount() - 1);
        return lastVisibleView != null ? rvSearchResult.getChildAdapterPosition(lastVisibleView) : RecyclerView.NO_POSITION;
    }

    /**
     * An absent or empty adapter counts as the bottom. Otherwise the result is true only when the
     * last child is the last adapter item and its bottom edge fits inside the list: with 20 items,
     * the last child at position 19 and a height of 800, a bottom of 800 gives true and 810 gives
     * false.
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition(recyclerView) >= recyclerView.getAdapter().getItemCount() - 1) {
            // A child always exists here, because NO_POSITION (-1) can only pass the test above
            // when the item count is 0, and that case has already returned.
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            return lastChild.getBottom() <= recyclerView.getHeight();
        }

        return false;
    }

    /**
     * Removes background, elevation and outline so that the header area shows no bar or shadow of
     * its own.
     */
    private void resetAppBarStyle(AppBarLayout appBarLayout) {
        // 去掉 AppBarLayout 的默认背景
        appBarLayout.setBackground(null);

        // 禁用阴影
        appBarLayout.setZ(0);
        appBarLayout.setElevation(0);

        // 禁用轮廓线
        appBarLayout.setOutlineProvider(null);

        // Android 9.0+ 额外禁用阴影颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // These shadow-colour setters exist only from API 28, hence the version check.
            appBarLayout.setOutlineAmbientShadowColor(0);
            appBarLayout.setOutlineSpotShadowColor(0);
        }

    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public AutoPullToRefreshRecyclerView getPullRefreshView(int pos) {
        if (pos >= 0 && pos < pullRefreshViews.size()) {
            return pullRefreshViews.get(pos);
        }
        return null;
    }

    @SuppressLint("WrongConstant")
    public void initPages(Context context, int pageCount) {
        // A pager needs at least one page; zero or a negative count is rejected before any list is
        // allocated.
        if (pageCount <= 0) {
            throw new IllegalArgumentException("pageCount <= 0");
        }
        // Each call replaces the page, list and overlay collections, so any page built before is
        // no longer returned by this adapter.
        pullRefreshViews = new ArrayList<>(pageCount);
        invalidViews = new ArrayList<>(pageCount);
        pageEmptyFlags = new HashMap<>();
        pageViews = new ArrayList<>(pageCount);
        for (int i = 0; i < pageCount; i++) {
            AutoPullToRefreshRecyclerView pullRefreshView = createPullRefreshView(context, i);
            // The id the subclass set is kept; only lists left without one receive a generated id.
            if (pullRefreshView.getId() == View.NO_ID) {
                pullRefreshView.setId(View.generateViewId());
            }
            // Pages start by allowing only pull-up from the end, which is the "load more" gesture.
            pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // Pull-up asks the listener to append to the current page; pull-down below
                    // only logs and does not load.
                    KGLog.e("PullToRefreshRecycleView onPullUpToRefresh 上拉加载");
                    if (loadDataListener != null) {
                        loadDataListener.onLoadData(getCurrentPage(), false, false);
                    }
                }

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    KGLog.e("PullToRefreshRecycleView onPullDownToRefresh 下拉刷新");
                }

            });
            pullRefreshView.setFocusable(false);
            pullRefreshView.setFocusableInTouchMode(false);
            pullRefreshView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // 绑定进集合
            pullRefreshViews.add(i, pullRefreshView);
            // 数据不合法界面
            InvalidDataView invalidDataView = new InvalidDataView(context);
            invalidDataView.setId(View.generateViewId());
            invalidDataView.setFocusable(false);
            invalidDataView.setFocusableInTouchMode(false);
            // The overlay is linked to its list and tagged with the page index; its retry button
            // goes to the shared retryClickListener.
            invalidDataView.setDataView(pullRefreshView);
            invalidDataView.setTag(Integer.valueOf(i));
            invalidDataView.setNoNetReTryClickListener(retryClickListener);
            invalidViews.add(invalidDataView);
            // 处理顶布局
            View topView = createTopView(context, i);
            // 总布局
            ViewGroup page;
            // A layout from the subclass takes precedence over both built-in layouts and must add
            // the list and the overlay itself.
            page = createPageGroup(i, pullRefreshView, invalidDataView);
            if (null == page) {
                // Without a header, the list and the overlay are stacked full-size in a
                // FrameLayout; the overlay is added last, so it is drawn on top of the list.
                if (topView == null) {
                    page = new FrameLayout(context);
                    page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    page.addView(pullRefreshView, params);
                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    page.addView(invalidDataView, params1);
                } else {
                    // With a header, a CoordinatorLayout holds an AppBarLayout containing the
                    // header and the list below it, so the list's scrolling pushes the header off
                    // screen.
                    page = new CoordinatorLayout(context);
                    page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    // 处理Header
                    if (topViews == null) {
                        topViews = new SparseArray<>();
                    }
                    // Only pages that have a header get an entry, so getTopView returns null for
                    // the other pages.
                    topViews.put(i, topView);
                    if (topView.getId() == View.NO_ID) {
                        topView.setId(View.generateViewId());
                    }
                    AppBarLayout appBarLayout = new AppBarLayout(context);
                    resetAppBarStyle(appBarLayout);
                    appBarLayout.setOrientation(LinearLayout.VERTICAL);
                    page.addView(appBarLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // 设置滚动
                    AppBarLayout.LayoutParams abLP = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // SCROLL_FLAG_SCROLL alone lets the header scroll out with the content and
                    // return only when the list is scrolled back to its top.
                    abLP.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                    appBarLayout.addView(topView, abLP);
                    // 列表
                    CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // ScrollingViewBehavior places the list below the app bar and passes its
                    // scrolling to it.
                    layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
                    page.addView(pullRefreshView, layoutParams);
                    CoordinatorLayout.LayoutParams invalidLayoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // The overlay has no behaviour, so it fills the whole CoordinatorLayout,
                    // header area included.
                    page.addView(invalidDataView, invalidLayoutParams);
                }
            }
            // Applied to subclass layouts as well as the built-in ones.
            page.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            page.setFocusableInTouchMode(false);
            pageViews.add(page);
        }
    }

    /**
     * 清除所有不合法View的margin值
     */
    public void clearInvalidViews() {
        // Null check makes this a no-op before initPages has run.
        if (invalidViews != null) {
            for (InvalidDataView invalidView : invalidViews) {
                invalidView.resetMargins();
            }
        }
    }

    /**
     * 获取分页adapter
     */
    public <T extends RecyclerView.Adapter> T getPageAdapter(int index) {
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        if (index >= 0 && index < pullRefreshViews.size()) {
            AutoPullToRefreshRecyclerView pullRefreshView = getPullRefreshView(index);
            //noinspection unchecked
            return (T) pullRefreshView.getAdapter();
        }
        return null;
    }

    /**
     * 获取顶部View
     */
    public View getTopView(int index) {
        if (topViews != null) {
            return topViews.get(index);
        }
        return null;
    }

    /**
     * Unlike getPullRefreshView, an out-of-range position throws IndexOutOfBoundsException.
     */
    public ViewGroup getPageView(int position) {
        return pageViews.get(position);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Changes only the index used by later loads; it neither hides overlays nor starts a load.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * The overlay is hidden only when a listener exists, so without one the old error or empty
     * state stays visible.
     */
    public void setCurrentPageAndLoad(int currentPage) {
        this.currentPage = currentPage;
        if (loadDataListener != null) {
            if (!CollectionUtils.isEmpty(invalidViews)) {
                invalidViews.get(getCurrentPage()).setVisibility(View.GONE);
            }
            loadDataListener.onLoadData(currentPage, true, false);
        }
    }

    /**
     * Loads only when the page's list adapter holds no items and the page has not been marked
     * empty. For example, after setPageEmpty(2, true), calling loadPageIfEmpty(2) on an empty list
     * sends no request. The list at this index must already have an adapter.
     */
    public void loadPageIfEmpty(int currentPage) {
        this.currentPage = currentPage;
        RecyclerView.Adapter adapter = getPullRefreshView(currentPage).getAdapter();
        if (adapter.getItemCount() == 0) {
            // A null entry means the page was never marked, which is treated the same as not
            // empty.
            Boolean pageIsEmpty = pageEmptyFlags.get(currentPage);
            if (pageIsEmpty != null && pageIsEmpty) {
                return;
            }
            if (loadDataListener != null) {
                if (!CollectionUtils.isEmpty(invalidViews)) {
                    invalidViews.get(getCurrentPage()).setVisibility(View.GONE);
                }
                loadDataListener.onLoadData(currentPage, true, false);
            }
        }
    }

    /**
     * The flag stays until it is overwritten; loadPageIfEmpty reads it to skip reloading pages
     * known to have no data.
     */
    public void setPageEmpty(int index, boolean pageIsEmpty) {
        pageEmptyFlags.put(index, pageIsEmpty);
    }

    public void setInvalidType(int currentPage, @InvalidDataView.StateType String StateType) {
        invalidViews.get(currentPage).setType(StateType);
    }

    public void setLoadDataListener(OnLoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    /**
     * Unlike setHasMore, this does nothing unless the list reports canRefresh. When more data
     * exists, the mode is set before the state is reset; when none is left, the state is reset
     * first and pull-up is then disabled.
     */
    public void setRefreshState(int index, boolean isHasMore) {
        AutoPullToRefreshRecyclerView refreshRecyclerView = pullRefreshViews.get(index);
        if (isHasMore) {
            if (refreshRecyclerView.canRefresh()) {
                refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                refreshRecyclerView.setState(PullToRefreshBase.State.RESET);
            }
        } else {
            if (refreshRecyclerView.canRefresh()) {
                refreshRecyclerView.setState(PullToRefreshBase.State.RESET);
                refreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    /**
     * Out-of-range indexes are ignored silently.
     */
    public void showInvalidMessage(int index, @InvalidDataView.StateType String state, String msg) {
        if (index >= 0 && index < invalidViews.size()) {
            InvalidDataView invalidView = invalidViews.get(index);
            invalidView.putText(state, msg);
        }
    }
    /**
     * 设置
     *
     * @param index   页面
     * @param hasMore 是否有更多选项
     */
    public void setHasMore(int index, boolean hasMore) {
        // Applies the same mode and state changes as setRefreshState, but whether or not the list
        // can refresh.
        AutoPullToRefreshRecyclerView refreshRecyclerView = pullRefreshViews.get(index);
        if (hasMore) {
            refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            refreshRecyclerView.setState(PullToRefreshBase.State.RESET);
        } else {
            refreshRecyclerView.setState(PullToRefreshBase.State.RESET);
            refreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Asks each overlay to apply its text colours again; the null check makes this a no-op before
     * initPages.
     */
    public void restoreInvalidViews() {
        if (invalidViews != null) {
            for (InvalidDataView invalidView : invalidViews) {
                invalidView.refreshTextColor();
            }
        }
    }

    @Override
    public int getCount() {
        // The page count is fixed by initPages.
        return pullRefreshViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page root itself is the key returned by instantiateItem, so identity comparison is
        // enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same view instance is reused every time; destroyItem must remove it first, because
        // adding a view that already has a parent throws IllegalStateException.
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(pageViews.get(position));
    }

    /**
     * 子类进行创建一个 下拉刷新控件
     */
    protected abstract AutoPullToRefreshRecyclerView createPullRefreshView(Context context, int position);

    /**
     * 创建顶部View
     *
     * @return 返回NULL表示没有
     */
    public View createTopView(Context context, int position) {
        // The default returns null, so pages get the plain FrameLayout layout unless a subclass
        // supplies a header.
        return null;
    }

    /**
     * 创建某一页的总布局
     * 需要将pullRefreshView 和invalidDataView加入到该ViewGroup中去
     * 默认返回null，此时没有顶部View就创建一个FrameLayout，
     * 有顶部View{@link PullRefreshPagerAdapter#createTopView}就创建一个CoordinatorLayout
     * 子类可以进行重写，定制化布局实现
     */
    public ViewGroup createPageGroup(int pageIndex, AutoPullToRefreshRecyclerView pullRefreshView, InvalidDataView invalidDataView) {
        // The default returns null, which makes initPages build the FrameLayout or
        // CoordinatorLayout page.
        return null;
    }
}
