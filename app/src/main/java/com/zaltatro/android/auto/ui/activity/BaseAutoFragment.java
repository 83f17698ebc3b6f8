/*
 * Base fragment for list screens that wires views supplied by subclasses into shared behaviour.
 * Image loading is paused while a list scrolls and resumed when it settles. A load-more list asks
 * for more items when scrolled to its end. A status container switches between loading, content,
 * empty and no-network states, and its retry button calls onRetry. Subclasses plug in through the
 * create*, needs* and is* hooks, which default to null or off. The status container and padding
 * are set up in onViewCreated, scroll listeners are attached in onActivityCreated, and
 * onDestroyView detaches the adapters.
 */
package com.zaltatro.android.auto.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.widget.AutoLoadMoreRecyclerView;
import com.zaltatro.android.widget.AutoStatusContainer;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;

public class BaseAutoFragment<T extends BaseViewModel2> extends BaseMvvmFragment<T> {
    private static final String TAG = "BaseAutoFragment";
    /**
     * Null when createStatusContainer yields nothing; every status method below checks it first,
     * so those calls then do nothing.
     */
    public AutoStatusContainer statusContainer;
    private RecyclerView recyclerView;
    private AutoLoadMoreRecyclerView loadMoreRecyclerView;
    protected int spanCount = 4;
    private static final int DEFAULT_PADDING_DP = 90;
    private static final int SMALL_PADDING_DP = 75;

    /**
     * Forwards the empty-state text to the status container; ignored until onViewCreated has
     * created one.
     */
    public void setNoDataText(String text) {
        if (statusContainer != null) {
            statusContainer.setNodataText(text);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both lists come from subclass factories that return null by default, so a fragment that
        // overrides neither gets no scroll listeners.
        recyclerView = createRecyclerView();
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Requests are paused while dragging or settling and resumed only once
                    // scrolling stops, so images are not fetched for rows that are only passing
                    // by.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE){
                        ImageLoader.with(BaseAutoFragment.this).resumeRequests();
                    }else{
                        ImageLoader.with(BaseAutoFragment.this).pauseRequests();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
        loadMoreRecyclerView = createLoadMoreRecyclerView();
        if (loadMoreRecyclerView != null) {
            // Registered through addOnLoadMoreScrollListener; the same pause/resume rule applies,
            // plus the end-of-list check in onScrolled.
            loadMoreRecyclerView.addOnLoadMoreScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE){
                        ImageLoader.with(BaseAutoFragment.this).resumeRequests();
                    }else{
                        ImageLoader.with(BaseAutoFragment.this).pauseRequests();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The check runs on each onScrolled callback while load-more is enabled, so
                    // loadMore can be called for several callbacks in a row while the list stays
                    // at its end.
                    if (isLoadMoreEnabled()) {
                        if (checkScrolledToBottom(BaseAutoFragment.this, recyclerView)) {
                            getLoadMoreRecyclerView(BaseAutoFragment.this).loadMore();
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinds the adapters when the view is torn down; the list references stay in the fields
        // until the next onActivityCreated replaces them.
        if(recyclerView != null) {
            recyclerView.setAdapter(null);
        }

        if(loadMoreRecyclerView != null) {
            loadMoreRecyclerView.setAdapter(null);
        }
    }

    /**
     * Static helpers let the anonymous listener reach the private field and the private end check
     * through the outer fragment.
     */
    static AutoLoadMoreRecyclerView getLoadMoreRecyclerView(BaseAutoFragment fragment) {
        return fragment.loadMoreRecyclerView;
    }

    static boolean checkScrolledToBottom(BaseAutoFragment fragment, RecyclerView recyclerView) {
        return fragment.isScrolledToBottom(recyclerView);
    }

    /**
     * At the end when offset plus visible extent reaches the total range: offset 600, extent 400
     * and range 1000 give 1000 >= 1000, which is true. Content shorter than the list (offset 0,
     * extent 500, range 300) also counts as the end, and a null list never does.
     */
    private boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        int scrollY = recyclerView.computeVerticalScrollOffset();
        int containerHeight = recyclerView.computeVerticalScrollExtent();
        int contentHeight = recyclerView.computeVerticalScrollRange();
        return (scrollY + containerHeight) >= contentHeight;
    }

    /**
     * Override to return the plain list whose scrolling should pause image loading; null means
     * none.
     */
    protected RecyclerView createRecyclerView() {
        return null;
    }

    /**
     * Override to return the load-more list; its loadMore fires only if isLoadMoreEnabled also
     * returns true.
     */
    protected AutoLoadMoreRecyclerView createLoadMoreRecyclerView() {
        return null;
    }

    protected void onRetry() {

    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * This -1 and the false values of hasMenu and hasPlayingBar are base values that subclasses
     * override to opt in.
     */
    public int getTypeMenu() {
        return -1;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asked each time a view is created, so a recreated view gets its container bound to the
        // new content view.
        statusContainer = createStatusContainer();
        if (statusContainer != null) {
            statusContainer.init(getStatusContentView(view), new AutoStatusContainer.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    onRetry();
                }
            });

            statusContainer.setFocusable(false);
            statusContainer.setFocusableInTouchMode(false);
        }

        // The top padding is DEFAULT_PADDING_DP. This applies only when the subclass asks for it
        // and the app is not full screen.
        if (needsTopPadding() && !AppSettingPrefs.getInstance().isFullScreen() && view != null) {
            view.setPadding(view.getPaddingLeft(), SystemUtil.dip2px(getContext(), DEFAULT_PADDING_DP), view.getPaddingRight(), view.getPaddingBottom());
        }

    }

    /**
     * Off by default; a subclass that returns true gets the top padding described above, except in
     * full-screen mode.
     */
    protected boolean needsTopPadding() {
        return false;
    }

    /**
     * Looks the container up by id in the fragment's layout; override to supply another one or
     * return null to turn status handling off.
     */
    protected AutoStatusContainer createStatusContainer() {
        return (AutoStatusContainer) findViewById(com.zaltatro.playerHD.R.id.auto_status_container);
    }

    /**
     * The view the status container treats as content; defaults to the whole fragment view.
     */
    protected View getStatusContentView(View main) {
        return main;
    }


    /**
     * 此页面已选中
     */
    public void onFragmentSelected() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KGLog.d(TAG, "setUserVisibleHint isVisibleToUser=" + isVisibleToUser + ",fragment:" + this.getClass().getName());

        // Hidden calls do nothing. On each visible call onVisibleBeforeFirst runs first, followed
        // by exactly one of onFirstVisible (first time only) or onVisibleAgain.
        if (isVisibleToUser) {
            onVisibleBeforeFirst();

            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstVisible();
            } else {
                onVisibleAgain();
            }

        }
    }

    /**
     * Per-instance flag, cleared at the first visible call and never reset, even when the view is
     * destroyed and created again.
     */
    private boolean isFirstVisible = true;

    /**
     * 来源于{@link #setUserVisibleHint(boolean)}
     * 每次用户可见时调用，先于 onFirstVisible / onVisibleAgain
     */
    protected void onVisibleBeforeFirst() {

    }

    /**
     * 来源于{@link #setUserVisibleHint(boolean)}
     * 初次加载后，用户第一次可见了。只会触发一次
     */
    protected void onFirstVisible() {

    }

    /**
     * 来源于{@link #setUserVisibleHint(boolean)}
     * 初次加载后，用户再次可见了
     */
    protected void onVisibleAgain() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void showLoadingStatus() {
        if (statusContainer != null) {
            statusContainer.showLoading();
        }
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(true);
    }

    public void showContentStatus() {
        if (statusContainer != null) {
            statusContainer.showContent();
        }
    }

    public void showNoNetworkStatus() {
        if (statusContainer != null) {
            statusContainer.showNoNetwork();
        }
    }

    public void showEmptyStatus() {
        if (statusContainer != null) {
            statusContainer.showEmpty();
        }
    }

    protected void onLandscapeViewCreated(View rootView) {
        isLandScape();
    }

}
